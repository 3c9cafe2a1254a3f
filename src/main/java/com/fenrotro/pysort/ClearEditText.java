/*
 * Plain EditText subclass with only the two-argument constructor, which is the one used when a
 * layout XML inflates the view.
 */
package com.fenrotro.pysort;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 拼音列表上方的过滤输入框（布局中使用）。
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
