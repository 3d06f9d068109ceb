package com.garnetec.core.ioc;

/**
 * Lifetime of a registration in GarnetecIoC.
 */
public enum Scope {
    /**
     * Every resolve builds a new instance.
     */
    Unique,
    /**
     * One instance is built and kept for each set of constructor arguments.
     */
    Singleton
}
