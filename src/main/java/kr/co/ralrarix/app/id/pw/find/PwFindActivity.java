/*
 * Reuses IdFindActivity's popup with the id field, en_userid, Member/Pw_Find.asp and its own
 * message for an empty field.
 */
package kr.co.ralrarix.app.id.pw.find;

import kr.co.ralrarix.app.R;

/** Asks the password by id and mobile number, on IdFindActivity's popup. */
public class PwFindActivity extends IdFindActivity {
	{
		layout = R.layout.pop_pwfind;
		firstInputId = R.id.editId;
		firstField = "en_userid";
		path = "Member/Pw_Find.asp";
		emptyFirstInput = "아이디를 입력하세요.";
	}
}
