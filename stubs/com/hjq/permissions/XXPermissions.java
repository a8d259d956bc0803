package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the XXPermissions library (no registry serves it). Checks runtime permissions,
 * requests the missing ones through the activity behind the context and reports what was granted
 * and what was refused (and whether the system will still ask); opens the app's settings page.
 * A permission that does not exist on the running Android version, or no longer has an effect
 * there, counts as granted.
 */
public final class XXPermissions {
    private static int requestCount;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public XXPermissions permission(String[]... permissions) {
        for (String[] group : permissions) permission(group);
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!granted(context, permission)) return false;
        }
        return true;
    }

    public static boolean isGranted(Context context, String[]... permissions) {
        for (String[] group : permissions) {
            if (!isGranted(context, group)) return false;
        }
        return true;
    }

    /**
     * The permissions argument is ignored: this always opens the app's details page, while the
     * library chooses a settings page that fits the permissions given.
     */
    public static void startPermissionActivity(Context context, String... permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        startPermissionActivity(context, permissions.toArray(new String[0]));
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!granted(context, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        ComponentActivity activity = findActivity(context);
        if (activity == null) {
            // Only an activity can show the system prompt.
            callback.onDenied(missing, false);
            return;
        }
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("XXPermissions#" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(), results -> {
                    launcher.get().unregister();
                    report(activity, results, callback);
                }));
        launcher.get().launch(missing.toArray(new String[0]));
    }

    private void report(Activity activity, Map<String, Boolean> results, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : permissions) {
            if (Boolean.TRUE.equals(results.get(permission)) || granted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // After a refusal the system offers no rationale only when it will not ask again.
                doNotAskAgain |= !activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, doNotAskAgain);
    }

    private static boolean granted(Context context, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        switch (permission) {
            case "android.permission.BLUETOOTH_SCAN":
            case "android.permission.BLUETOOTH_CONNECT":
                if (sdk < Build.VERSION_CODES.S) return true;
                break;
            case "android.permission.POST_NOTIFICATIONS":
            case "android.permission.READ_MEDIA_IMAGES":
            case "android.permission.READ_MEDIA_VIDEO":
            case "android.permission.READ_MEDIA_AUDIO":
                if (sdk < Build.VERSION_CODES.TIRAMISU) return true;
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                // Scoped storage: from Android 10 the permission grants nothing more.
                if (sdk >= Build.VERSION_CODES.Q) return true;
                break;
            default:
                break;
        }
        // Special permissions such as `SYSTEM_ALERT_WINDOW` go through the runtime check here,
        // which reports them denied. The library checks each of them through its own system call
        // instead.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static ComponentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) return (ComponentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
