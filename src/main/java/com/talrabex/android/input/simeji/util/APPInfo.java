/*
 * Plain holder for an extension's package name, theme name, theme id and install date, with no
 * checks on any value.
 */
package com.talrabex.android.input.simeji.util;

import java.util.Date;

public class APPInfo {
	private String packageName;
	private String theme_name;
	private String theme_id;
	private Date install_date;

	/**
	 * The package name accessors carry the Ext prefix, though the field has none.
	 */
	public String getExtPackageName() {
		return packageName;
	}

	public void setExtPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public String getTheme_id() {
		return theme_id;
	}

	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public Date getInstall_date() {
		return install_date;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object show through the
	 * getter.
	 */
	public void setInstall_date(Date install_date) {
		this.install_date = install_date;
	}
}
