/*
 * Shows one provider at a time, in a window whose size a flag chooses, and can shut it down.
 */
package com.talrabex.android.input.simeji.framework;

public interface IProviderDisplayer {

	/**
	 * Flag value 0, which the one-argument display in AbstractProviderDisplayer passes.
	 */
	public static final int WINDOWN_FLAG_NORMAL_SIZE = 0;

	public static final int WINDOWN_FLAG_FULL_SIZE = 1;

	public static final int WINDOWN_FLAG_SMALL_SIZE = 2;

	public static final int WINDOWN_FLAG_FIX_1_LINE_SIZE = 3;

	public static final int WINDOWN_FLAG_FIX_2_LINE_SIZE = 4;

	public void display(IProvider provider);

	public void display(IProvider provider, int flag);

	public void shutdown();

	public IProvider getCurrentProvider();

	public void onUpdateTheme();

	boolean isDisplaying();

	void onResizeWindow();

}
