package kr.co.ralrarix.app.cancel;

import kr.co.ralrarix.app.util.BaseActivity;

public class CancelActivity extends BaseActivity {
}
