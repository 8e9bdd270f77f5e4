package com.zenvidor.hongyan.android.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有存活的 Activity，便于按类名关闭、全部关闭或退出应用
 */
public class ActivityStack {

    private static ActivityStack instance;
    /**
     * 应用被系统回收后重建时，只让第一个 Activity 跳回启动流程
     */
    private static boolean destroyFlag = false;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public static boolean isDestroyFlag() {
        return destroyFlag;
    }

    public static void setDestroyFlag(boolean flag) {
        destroyFlag = flag;
    }

    public synchronized void add(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void addActivity(Activity activity) {
        add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public void removeActivity(Activity activity) {
        remove(activity);
    }

    /**
     * 返回键离开时出栈
     */
    public void pop(Activity activity) {
        remove(activity);
    }

    /**
     * 栈顶（最近加入）的 Activity，没有时返回 null
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * 关闭类名为 className 的所有 Activity
     */
    public void finishActivity(String className) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().getName().equals(className)) {
                remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public synchronized boolean isActivityExist(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public boolean containsActivity(String className) {
        return isActivityExist(className);
    }

    public void finishAll() {
        for (Activity activity : snapshot()) {
            remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭除 keep 之外的所有 Activity
     */
    public void finishAllExcept(Activity keep) {
        for (Activity activity : snapshot()) {
            if (activity != keep) {
                remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 退出应用：关闭全部 Activity，killProcess 为 true 时结束进程
     */
    public void exitApp(boolean killProcess) {
        finishAll();
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(activities);
    }
}
