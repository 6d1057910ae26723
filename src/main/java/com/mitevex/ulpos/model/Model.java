/*
 * Base result of a server reply, holding a return code, a message and an error code; UserModel
 * extends it with a data list.
 */
package com.mitevex.ulpos.model;

//返回结果：ret 为 0 表示成功，否则 msg 为提示信息
public class Model {
	private int ret;
	private String msg;
	private int errcode;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
}
