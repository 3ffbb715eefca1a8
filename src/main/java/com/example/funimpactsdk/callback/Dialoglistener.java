/*
 * Two-button dialog callback, with one method for cancel and one for confirm.
 */
package com.example.funimpactsdk.callback;

public interface Dialoglistener {
    void cancelBtnClick();

    void sureBtnClick();
}
