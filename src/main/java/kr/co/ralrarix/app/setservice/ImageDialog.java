package kr.co.ralrarix.app.setservice;

import kr.co.ralrarix.app.util.BaseActivity;

public class ImageDialog extends BaseActivity {
}
