/*
 * Carries one HTTP result: the status code, plus the body as text in val and/or as raw bytes, each
 * null until set.
 */
package com.cc.pojo;

/**
 * http 请求的返回值：响应码，文本或字节实体
 */
public class NetRet extends BasePojo {
	private static final long serialVersionUID = 1L;

	private int code;
	private String val;
	private byte[] bytes;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
