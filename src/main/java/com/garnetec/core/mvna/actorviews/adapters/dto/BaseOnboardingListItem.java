package com.garnetec.core.mvna.actorviews.adapters.dto;

import androidx.databinding.BaseObservable;

/**
 * Row of the onboarding task list: a block (stage) or a task.
 */
public class BaseOnboardingListItem extends BaseObservable {
}
