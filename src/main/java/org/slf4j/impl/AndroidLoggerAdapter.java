/*
 * Implements SLF4J's Logger on android.util.Log: every level method either passes a ready message
 * to log or hands a format and its arguments to formatAndLog, which fills the {} placeholders
 * through MessageFormatter. Both paths ask isLoggable, which is Log.isLoggable with the stored
 * tag, and only then call logInternal, which appends any stack trace and writes with Log.println.
 * MarkerIgnoringBase supplies the Marker overloads, which drop the marker and reach these methods.
 */
package org.slf4j.impl;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * Writes to the platform log under one fixed tag. Each level is checked before any formatting or
 * string building is done.
 */
public class AndroidLoggerAdapter extends MarkerIgnoringBase {

    /**
     * The tag arrives already shortened by AndroidLoggerFactory.loggerNameToTag and is kept in the
     * inherited name field for every call.
     */
    public AndroidLoggerAdapter(String tag) {
        this.name = tag;
    }

    @Override
    public void error(String msg, Throwable e) {
        log(Log.ERROR, msg, e);
    }

    @Override
    public void debug(String msg) {
        log(Log.DEBUG, msg, null);
    }

    @Override
    public void error(String msg) {
        log(Log.ERROR, msg, null);
    }

    @Override
    public void warn(String format, Object arg) {
        formatAndLog(Log.WARN, format, arg);
    }

    @Override
    public void info(String msg) {
        log(Log.INFO, msg, null);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        formatAndLog(Log.WARN, format, arg1, arg2);
    }

    @Override
    public void warn(String msg) {
        log(Log.WARN, msg, null);
    }

    @Override
    public boolean isTraceEnabled() {
        // Android has no trace level, so SLF4J trace maps to VERBOSE here and in every trace
        // method.
        return isLoggable(Log.VERBOSE);
    }

    @Override
    public void trace(String msg) {
        log(Log.VERBOSE, msg, null);
    }

    @Override
    public void trace(String format, Object arg) {
        formatAndLog(Log.VERBOSE, format, arg);
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        formatAndLog(Log.VERBOSE, format, arg1, arg2);
    }

    @Override
    public void trace(String format, Object... arguments) {
        // A Throwable as the last argument, with no placeholder left for it, becomes the logged
        // exception: trace("x {}", 1, e) writes "x 1" followed by e's stack trace.
        formatAndLog(Log.VERBOSE, format, arguments);
    }

    @Override
    public void trace(String msg, Throwable t) {
        log(Log.VERBOSE, msg, t);
    }

    @Override
    public boolean isDebugEnabled() {
        return isLoggable(Log.DEBUG);
    }

    @Override
    public void debug(String format, Object arg) {
        formatAndLog(Log.DEBUG, format, arg);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        formatAndLog(Log.DEBUG, format, arg1, arg2);
    }

    @Override
    public void debug(String format, Object... arguments) {
        formatAndLog(Log.DEBUG, format, arguments);
    }

    @Override
    public void debug(String msg, Throwable t) {
        log(Log.DEBUG, msg, t);
    }

    @Override
    public boolean isInfoEnabled() {
        return isLoggable(Log.INFO);
    }

    @Override
    public void info(String format, Object arg) {
        formatAndLog(Log.INFO, format, arg);
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        formatAndLog(Log.INFO, format, arg1, arg2);
    }

    @Override
    public void info(String format, Object... arguments) {
        formatAndLog(Log.INFO, format, arguments);
    }

    @Override
    public void info(String msg, Throwable t) {
        log(Log.INFO, msg, t);
    }

    @Override
    public boolean isWarnEnabled() {
        return isLoggable(Log.WARN);
    }

    @Override
    public void warn(String format, Object... arguments) {
        formatAndLog(Log.WARN, format, arguments);
    }

    @Override
    public void warn(String msg, Throwable t) {
        log(Log.WARN, msg, t);
    }

    @Override
    public boolean isErrorEnabled() {
        return isLoggable(Log.ERROR);
    }

    @Override
    public void error(String format, Object arg) {
        formatAndLog(Log.ERROR, format, arg);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        formatAndLog(Log.ERROR, format, arg1, arg2);
    }

    @Override
    public void error(String format, Object... arguments) {
        formatAndLog(Log.ERROR, format, arguments);
    }

    /**
     * Formatting runs only when the level is enabled, so disabled warnings cost no string work.
     */
    public final void formatAndLog(int priority, String format, Object... args) {
        // When no log.tag property is set for the tag, Android reports INFO and above as loggable,
        // so debug and trace calls stop here by default.
        if (isLoggable(priority)) {
            // getThrowable is non-null only when a trailing Throwable was left over after the
            // placeholders were filled.
            FormattingTuple ft = MessageFormatter.arrayFormat(format, args);
            logInternal(priority, ft.getMessage(), ft.getThrowable());
        }
    }

    public final boolean isLoggable(int logLevel) {
        // The check uses the same tag that Log.println writes under, so what is enabled is what
        // gets written.
        return Log.isLoggable(this.name, logLevel);
    }

    public final void log(int priority, String msg, Throwable t) {
        // The plain-message path needs no formatting, only the level check.
        if (isLoggable(priority)) {
            logInternal(priority, msg, t);
        }
    }

    /**
     * A throwable's stack trace follows a newline in the same entry, which keeps the message and
     * the trace together.
     */
    public final void logInternal(int priority, String msg, Throwable t) {
        String message = msg;
        if (t != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            sb.append("\n");
            sb.append(Log.getStackTraceString(t));
            message = sb.toString();
        }
        // Log.println takes the priority as an argument, so this one call serves every level.
        Log.println(priority, this.name, message);
    }
}
