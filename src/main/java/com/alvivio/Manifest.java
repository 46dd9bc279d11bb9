/*
 * Declares the app's custom permission name as a string constant.
 */
package com.alvivio;

public final class Manifest
{
    public static final class permission
    {
        public static final java.lang.String JPUSH_MESSAGE="com.alvivio.permission.JPUSH_MESSAGE";
    }
}
