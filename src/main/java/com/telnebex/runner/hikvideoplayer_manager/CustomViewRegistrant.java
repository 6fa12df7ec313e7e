/*
 * Holds only a logging tag built from the class's own name.
 */
package com.telnebex.runner.hikvideoplayer_manager;

public class CustomViewRegistrant {
    private static final String TAG = CustomViewRegistrant.class.getName();
}
