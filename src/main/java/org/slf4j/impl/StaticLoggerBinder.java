/*
 * SLF4J 1.x looks this class up by its fixed name and takes its factory from
 * getSingleton().getLoggerFactory(), so every LoggerFactory.getLogger call reaches the one
 * AndroidLoggerFactory.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.spi.LoggerFactoryBinder;

public class StaticLoggerBinder implements LoggerFactoryBinder {
    /**
     * One shared instance; getSingleton() always returns it and its single AndroidLoggerFactory.
     */
    public static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();
    /**
     * LoggerFactory compares this with the API versions it supports and warns on a mismatch.
     */
    public static String REQUESTED_API_VERSION = "1.6.99";
    public static final String loggerFactoryClassStr = AndroidLoggerFactory.class.getName();
    public final ILoggerFactory loggerFactory = new AndroidLoggerFactory();

    public ILoggerFactory getLoggerFactory() {
        return this.loggerFactory;
    }

    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    public String getLoggerFactoryClassStr() {
        return loggerFactoryClassStr;
    }

}
