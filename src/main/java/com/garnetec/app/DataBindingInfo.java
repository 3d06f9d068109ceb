/*
 * Declares an empty class with no fields or methods.
 */
package com.garnetec.app;

public class DataBindingInfo {
}
