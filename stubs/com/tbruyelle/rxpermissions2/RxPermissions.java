// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2.RxPermissions): asks for runtime
// permissions through the Activity's own permission request and emits the grant results the
// system (under Robolectric: its shadow) gives back. Permissions already granted are not asked again.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private static final String FRAGMENT_TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Boolean: true when every permission asked for is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) return false;
            }
            return true;
        }).toObservable();
    }

    /** One Permission for all the names asked for: granted when each is. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            boolean granted = true;
            boolean rationale = false;
            List<String> names = new ArrayList<>();
            for (Permission p : list) {
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
                names.add(p.name);
            }
            return new Permission(String.join(", ", names), granted, rationale);
        }).toObservable();
    }

    /** One Permission per name asked for, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> ask(permissions));
    }

    private Observable<Permission> ask(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return Observable.error(new IllegalArgumentException("RxPermissions.request/requestEach requires at least one permission"));
        }
        final List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p) && !missing.contains(p)) missing.add(p);
        }
        if (missing.isEmpty()) {
            List<Permission> all = new ArrayList<>();
            for (String p : permissions) all.add(new Permission(p, true));
            return Observable.fromIterable(all);
        }
        final String[] toAsk = missing.toArray(new String[0]);
        Observable<Map<String, Boolean>> answer = Observable.create(emitter -> launch(toAsk, emitter));
        return answer.take(1).flatMap(granted -> {
            List<Permission> out = new ArrayList<>();
            for (String p : permissions) {
                boolean ok = missing.contains(p) ? Boolean.TRUE.equals(granted.get(p)) : true;
                boolean rationale = !ok && activity.shouldShowRequestPermissionRationale(p);
                out.add(new Permission(p, ok, rationale));
            }
            return Observable.fromIterable(out);
        });
    }

    private void launch(String[] toAsk, final ObservableEmitter<Map<String, Boolean>> answer) {
        // A ComponentActivity is asked through its activity-result registry under a new key each
        // time, and that entry is unregistered once the answer arrives; the library always asks
        // through its own headless fragment.
        if (activity instanceof ComponentActivity) {
            final String key = FRAGMENT_TAG + "#" + NEXT_KEY.getAndIncrement();
            final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
            holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    key, new ActivityResultContracts.RequestMultiplePermissions(),
                    (ActivityResultCallback<Map<String, Boolean>>) result -> {
                        holder[0].unregister();
                        answer.onNext(result);
                        answer.onComplete();
                    });
            holder[0].launch(toAsk);
        } else {
            // A plain Activity: a headless platform fragment receives the permission result.
            android.app.FragmentManager fm = activity.getFragmentManager();
            // A new fragment with a numbered tag is added for each request and removed after its
            // answer, whereas the library finds and reuses a single fragment under one tag.
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = toAsk;
            fragment.answer = answer;
            fm.beginTransaction().add(fragment, FRAGMENT_TAG + NEXT_KEY.getAndIncrement()).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    /** Headless fragment used for activities that have no activity-result registry. */
    public static class RequestFragment extends android.app.Fragment {
        private static final int REQUEST_CODE = 42;
        String[] permissions;
        ObservableEmitter<Map<String, Boolean>> answer;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || answer == null) return;
            Map<String, Boolean> result = new java.util.LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                result.put(names[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            answer.onNext(result);
            answer.onComplete();
            answer = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
