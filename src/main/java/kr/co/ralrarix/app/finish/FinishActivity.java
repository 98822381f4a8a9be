package kr.co.ralrarix.app.finish;

import kr.co.ralrarix.app.util.BaseActivity;

public class FinishActivity extends BaseActivity {
}
