package com.zenvidor.hongyan.android.utils.request;

import java.io.File;

/**
 * 上传表单参数：文字字段用 put，文件用 putFile，作为 multipart 请求体发出
 */
public class RequestParams extends RoomAnnouncementPanel {

    public void put(String key, String value) {
        addStringPart(key, value);
    }

    /**
     * image 为 true 时按 JPEG 图片上传，否则按文件名推断类型
     */
    public void putFile(String key, File file, boolean image) {
        if (file == null) {
            return;
        }
        addFilePart(key, file, image ? "image/jpeg" : guessContentType(file));
    }
}
