/*
 * Navigation actor whose parameter setup runs the base step but always reports success, whatever
 * the base step returned.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public class AppDiagnosticActor extends BaseNavigationActor {

    private static final String TAG = AppDiagnosticActor.class.getSimpleName();

    @Override
    protected boolean initParams() {
        super.initParams();

        return true;
    }
}
