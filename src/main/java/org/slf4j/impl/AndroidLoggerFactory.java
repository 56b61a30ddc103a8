/*
 * Maps SLF4J logger names to Android log tags of at most 23 characters and keeps one logger per
 * resulting tag. getLogger shortens the name through loggerNameToTag, which abbreviates package
 * segments and falls back to getSimpleName, then reuses or creates the logger in a concurrent map.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AndroidLoggerFactory implements ILoggerFactory {
    // Keeps the last name segment if it fits the 23-character tag limit, else the trailing characters
    public static String getSimpleName(String tag) {
        int strLength = tag.length();
        int lastIdx = tag.lastIndexOf('.');
        if (lastIdx != -1) {
            if (23 >= strLength - (lastIdx + 1)) {
                return tag.substring(lastIdx + 1);
            }
        }
        // Otherwise returns "*" plus the last 22 characters, 23 in total. This is only reached
        // with names longer than 23 characters, so the substring index is valid.
        return "*" + tag.substring((strLength - 23) + 1);
    }

    // Abbreviates package segments of a class name to fit the 23-character Android log tag limit
    public static String loggerNameToTag(String tag) {
        if (tag == null) {
            return "null";
        }
        int tagLength = tag.length();
        if (tagLength <= 23) {
            return tag;
        }
        StringBuilder tagBuilder = new StringBuilder(26);
        int charCount = 0;
        int builderLength = 0;
        while (true) {
            // Each segment before a dot shrinks to its first character, plus "*" if the segment is
            // longer than one character. "org.example.app.MainActivityX" (29 characters) becomes
            // "o*.e*.a*." and then "o*.e*.a*.MainActivityX" (22 characters).
            int dotIndex = tag.indexOf('.', charCount);
            if (dotIndex == -1) {
                break;
            }
            tagBuilder.append(tag.charAt(charCount));
            if (dotIndex - charCount > 1) {
                tagBuilder.append('*');
            }
            tagBuilder.append('.');
            charCount = dotIndex + 1;
            builderLength = tagBuilder.length();
            if (builderLength > 23) {
                return getSimpleName(tag);
            }
        }
        // builderLength 0 means the name had no dot, so such names go straight to getSimpleName.
        if (builderLength != 0 && builderLength + (tagLength - charCount) <= 23) {
            return tagBuilder.append(tag, charCount, tagLength).toString();
        }
        return getSimpleName(tag);
    }

    public final ConcurrentMap<String, Logger> loggerMap = new ConcurrentHashMap<>();

    @Override
    public Logger getLogger(String tag) {
        String logTag = loggerNameToTag(tag);
        Logger log = this.loggerMap.get(logTag);
        if (log == null) {
            Logger newInstance = new AndroidLoggerAdapter(logTag);
            // putIfAbsent settles races. A thread that loses keeps the winner's logger, so every
            // caller asking for a tag gets the same instance.
            log = this.loggerMap.putIfAbsent(logTag, newInstance);
            if (log == null) {
                return newInstance;
            }
        }
        return log;
    }
}
