package com.zenvidor.hongyan.android.function.mine.bean;

import com.zenvidor.hongyan.android.common.IBean;
import java.io.Serializable;

/**
 * 版本检查接口 (app/version) 返回的最新版本信息
 */
public class AppVersionBean implements IBean, Serializable {
    private int version_code;
    private String version_name;
    private String update_content;
    private String download;
    private String file_md5;
    private int force;
    private static final long serialVersionUID = 1L;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public String getDownload() {
        return download;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public int getForce() {
        return force;
    }
}
