package kr.co.ralrarix.app.notice;

import kr.co.ralrarix.app.util.BaseActivity;

public class NoticeActivity extends BaseActivity {
}
