/*
 * Dialog callbacks: the first two actions must be implemented; the third action and input
 * callbacks default to doing nothing.
 */
package com.aldenex.dialoglib.interfaces;

public abstract class DialogActionListener {
    public abstract void onFirst();

    public abstract void onSecond();

    public void onThird() {
    }

    public void onGetInput(CharSequence input1, CharSequence input2) {
    }

}
