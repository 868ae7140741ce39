// Stand-in for the QQ connect SDK (com.tencent.tauth): the outcome of a QQ login or share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError uiError);

	void onCancel();
}
