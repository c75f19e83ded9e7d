// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions on RxJava 2, neither served). It asks for
// runtime permissions through a headless fragment, as the library does, and hands each answer to the subscriber;
// without RxJava, requestEach returns a small Request whose subscribe takes a Consumer (an Rx-style consumer that
// may throw; what it throws is rethrown unchecked, as Rx does with no error handler).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public interface Consumer<T> {
        void accept(T t) throws Exception;
    }

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Request requestEach(String... permissions) {
        return new Request(activity, permissions);
    }

    public static class Request {
        private final FragmentActivity activity;
        private final String[] permissions;

        Request(FragmentActivity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public void subscribe(Consumer<Permission> onNext) {
            List<String> ask = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                    deliver(onNext, new Permission(p, true, false));
                } else {
                    ask.add(p);
                }
            }
            if (ask.isEmpty()) {
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            // One consumer per fragment: a later subscribe made before the answer replaces the
            // earlier one, whereas RxPermissions keeps a subject for each pending permission and
            // answers every subscriber.
            fragment.onNext = onNext;
            fragment.requestPermissions(ask.toArray(new String[0]), 42);
        }
    }

    static void deliver(Consumer<Permission> onNext, Permission permission) {
        try {
            onNext.accept(permission);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class PermissionsFragment extends Fragment {
        Consumer<Permission> onNext;

        /**
         * The request code is not checked in this stub, unlike RxPermissions, whose fragment
         * ignores results for any code but 42.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            for (int i = 0; i < names.length && onNext != null; i++) {
                boolean granted = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
                deliver(onNext, new Permission(names[i], granted, shouldShowRequestPermissionRationale(names[i])));
            }
        }
    }
}
