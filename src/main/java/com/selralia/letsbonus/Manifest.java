/*
 * Holds the app's custom maps permission name as a string constant.
 */
package com.selralia.letsbonus;

public final class Manifest { 
    public static final class permission { 
        public static final String MAPS_RECEIVE="com.selralia.letsbonus.permission.MAPS_RECEIVE";
    } 
}
