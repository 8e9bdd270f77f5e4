/*
 * An IndexedResultCallback that forwards results to handleSuccess and handleFailure only while the
 * owning screen is alive. The owner is held through weak references so a pending request does not
 * keep it reachable. Only a Fragment constructor exists, so activityRef and contextRef stay null
 * and isAlive checks the fragment branch.
 */
package com.zenvidor.hongyan.android.utils.request;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class LifecycleResultCallback<T> implements BaseRequest.IndexedResultCallback<T> {
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private WeakReference<Context> contextRef;

    public LifecycleResultCallback(Fragment fragment) {
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    @Override
    public final void onSuccess(T response, int requestCode) {
        // onSuccess and onFailure are final so subclasses cannot bypass the liveness check. A
        // dropped result is discarded, not queued.
        if (isAlive()) {
            handleSuccess(response, requestCode);
        }
    }

    @Override
    public final void onFailure(ApiError error, int requestCode) {
        if (isAlive()) {
            handleFailure(error, requestCode);
        }
    }

    public abstract void handleSuccess(T response, int requestCode);
    public abstract void handleFailure(ApiError error, int requestCode);

    /**
     * Checks the first non-null reference in the order activity, fragment, context. A fragment
     * counts as alive only while it is attached to an activity that is not finishing. A collected
     * referent gives false, and a non-Activity context counts as alive.
     */
    private boolean isAlive() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                return !activity.isFinishing();
            }
        } else if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null
                    && !fragment.getActivity().isFinishing()) {
                return true;
            }
        } else if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                return (context instanceof Activity && !((Activity) context).isFinishing()) || !(context instanceof Activity);
            }
        }

        return false;
    }
}
