package com.zenletix.client.multi;

import com.android.volley.toolbox.HurlStack;
import com.zenletix.client.common.VolleyUtil;

/**
 * 上传文件用的请求队列所走的HTTP栈：MultiPartStringRequest 自带 multipart/form-data 的请求体，
 * 这里与 VolleyUtil 一样按服务器设置改写地址后发出（其它请求照常发出）
 */
public class MultiPartStack extends HurlStack {

	public MultiPartStack() {
		super(VolleyUtil.URL_REWRITER);
	}
}
