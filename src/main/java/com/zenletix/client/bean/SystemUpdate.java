/*
 * Version-check reply holding the latest version string and its download URL.
 */
package com.zenletix.client.bean;

/*
 * 版本更新
 */
public class SystemUpdate {
	private String versonNum; // 版本号
	private String updateUrl; // 下载地址
	public String getVersonNum() {
		return versonNum;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
}
