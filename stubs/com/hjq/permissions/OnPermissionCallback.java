package com.hjq.permissions;

import java.util.List;

/** Stand-in for the XXPermissions library (no registry serves it): the outcome of a request. */
public interface OnPermissionCallback {
    /** The permissions that are granted; allGranted when that is every one requested. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** The permissions that were refused; doNotAskAgain when the system will not ask again. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
