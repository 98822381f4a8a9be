package kr.co.ralrarix.app.setservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class SignView extends View {
	public static boolean useCanvas = true;

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static File saveBMP(View view, String name) {
		return null;
	}
}
