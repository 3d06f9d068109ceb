package com.garnetec.core.mvna.actorviews.adapters.dto;

import androidx.databinding.BaseObservable;

/**
 * Row of the trainee strip of the onboarding task list: a trainee or the add button.
 */
public abstract class BaseOnboardingTraineeListItem extends BaseObservable {
}
