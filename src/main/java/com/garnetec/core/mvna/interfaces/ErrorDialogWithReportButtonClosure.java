package com.garnetec.core.mvna.interfaces;

/**
 * Button callbacks of the network error dialog, which also has a report button.
 */
public interface ErrorDialogWithReportButtonClosure {

    void onPositive();

    void onNegative();

    void onReport();
}
