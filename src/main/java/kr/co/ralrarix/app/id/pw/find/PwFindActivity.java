package kr.co.ralrarix.app.id.pw.find;

import kr.co.ralrarix.app.util.BaseActivity;

public class PwFindActivity extends BaseActivity {
}
