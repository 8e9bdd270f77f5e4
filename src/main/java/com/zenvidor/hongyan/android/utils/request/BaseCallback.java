/*
 * A ResponseCallback that delivers results to handleSuccess and handleFailure only while its owner
 * is alive. The owner may be an Activity, a Fragment or any Context, held through a weak reference
 * so an outstanding request does not keep it reachable. Each constructor sets exactly one of the
 * three references.
 */
package com.zenvidor.hongyan.android.utils.request;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class BaseCallback<T> implements BaseRequest.ResponseCallback<T> {
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private WeakReference<Context> contextRef;

    public BaseCallback(Fragment fragment) {
        fragmentRef = new WeakReference<Fragment>(fragment);
    }

    public BaseCallback(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public BaseCallback(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Final so subclasses cannot skip the liveness check. A result that arrives while the owner is
     * gone is silently discarded.
     */
    @Override
    public final void onSuccess(T response) {
        if (isAlive()) {
            handleSuccess(response);
        }
    }

    @Override
    public final void onLoadError(ApiError error) {
        if (isAlive()) {
            handleFailure(error);
        }
    }

    public abstract void handleSuccess(T response);
    public abstract void handleFailure(ApiError error);

    /**
     * An Activity is alive unless finishing. A Fragment is alive only while attached to a
     * non-finishing activity. An Activity context follows the activity rule, and any other context
     * counts as alive. A referent that has been collected always gives false.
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
