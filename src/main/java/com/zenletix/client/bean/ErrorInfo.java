/*
 * Result envelope parsed from each server reply; callers compare error_code with "00000" to detect
 * success.
 */
package com.zenletix.client.bean;

/*
 * 服务器返回的结果：错误码（00000为成功）和错误信息
 */
public class ErrorInfo {
	private String error_code; // 错误码
	private String error; // 错误信息
	private String checkCode; // 验证码
	public String getError_code() {
		return error_code;
	}
	public String getError() {
		return error;
	}
	public String getCheckCode() {
		return checkCode;
	}
}
