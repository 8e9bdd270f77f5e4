package com.zenvidor.hongyan.android.utils.permission;

import android.Manifest;

/**
 * 危险权限分组：权限组名到组内各权限名
 */
public class PermissionGroups {

    private static final String[] CALENDAR = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    // 拍摄要录像录音：相机组连同麦克风一起申请（通话按两项都授予才开始）
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    private static final String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS};
    private static final String[] SENSORS = {Manifest.permission.BODY_SENSORS};
    private static final String[] SMS = {
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS};
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionGroups() {
    }

    /**
     * 组内的权限；不是已知的组名时把它当作单个权限名返回
     */
    public static String[] getPermissions(String group) {
        if (Manifest.permission_group.CALENDAR.equals(group)) {
            return CALENDAR;
        } else if (Manifest.permission_group.CAMERA.equals(group)) {
            return CAMERA;
        } else if (Manifest.permission_group.CONTACTS.equals(group)) {
            return CONTACTS;
        } else if (Manifest.permission_group.LOCATION.equals(group)) {
            return LOCATION;
        } else if (Manifest.permission_group.MICROPHONE.equals(group)) {
            return MICROPHONE;
        } else if (Manifest.permission_group.PHONE.equals(group)) {
            return PHONE;
        } else if (Manifest.permission_group.SENSORS.equals(group)) {
            return SENSORS;
        } else if (Manifest.permission_group.SMS.equals(group)) {
            return SMS;
        } else if (Manifest.permission_group.STORAGE.equals(group)) {
            return STORAGE;
        }
        return new String[]{group};
    }
}
