/*
 * Holds the app's custom permission name as a string constant.
 */
package com.calvivia.npluto.crien2;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.calvivia.npluto.crien2.permission.C2D_MESSAGE";
    }
}
