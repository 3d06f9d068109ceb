package com.garnetec.core.mvna.interfaces;

/**
 * Button callbacks of the error dialog.
 */
public interface ErrorDialogButtonClosure {

    void onPositive();

    void onNegative();
}
