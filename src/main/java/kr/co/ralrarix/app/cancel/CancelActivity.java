/*
 * Reuses FinishActivity's whole list screen and changes only the state sent to the server, the
 * layout and the detail screen a row opens.
 */
package kr.co.ralrarix.app.cancel;

import kr.co.ralrarix.app.R;
import kr.co.ralrarix.app.finish.FinishActivity;
import kr.co.ralrarix.app.main.MainItem;

/**
 * Shows orders in the "취소" state as FinishActivity shows those in "완료": counters, badge, four
 * sorts and paging on scroll. A row opens CancelDetail.
 */
public class CancelActivity extends FinishActivity {
	{
		// These are set in an instance initializer, so they are already in place when
		// FinishActivity.onCreate reads them.
		state = "취소";
		layout = R.layout.list_cancel;
	}

	@Override
	protected Class<?> detail(MainItem row) {
		return CancelDetail.class;
	}
}
