package com.zenvidor.hongyan.android.utils.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 上传请求的 multipart/form-data 请求体：由文字字段和文件字段组成，
 * MultipartJsonRequest 用 getEntity().getContentType() 作为 Content-Type，用 writeTo 写出请求体
 */
public class RoomAnnouncementPanel {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CRLF = "\r\n";

    private final String boundary = "----HYFormBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final List<Part> parts = new ArrayList<>();
    private final Entity entity = new Entity();

    private static class Part {
        String name;
        String value;
        File file;
        String contentType;
    }

    /**
     * 请求体的描述信息
     */
    public class Entity {
        public String getContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }
    }

    public Entity getEntity() {
        return entity;
    }

    protected void addStringPart(String name, String value) {
        Part part = new Part();
        part.name = name;
        part.value = value == null ? "" : value;
        parts.add(part);
    }

    protected void addFilePart(String name, File file, String contentType) {
        Part part = new Part();
        part.name = name;
        part.file = file;
        part.contentType = contentType;
        parts.add(part);
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            write(out, "--" + boundary + CRLF);
            if (part.file == null) {
                write(out, "Content-Disposition: form-data; name=\"" + part.name + "\"" + CRLF);
                write(out, "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF);
                write(out, part.value);
            } else {
                write(out, "Content-Disposition: form-data; name=\"" + part.name
                        + "\"; filename=\"" + part.file.getName() + "\"" + CRLF);
                write(out, "Content-Type: " + part.contentType + CRLF);
                write(out, "Content-Transfer-Encoding: binary" + CRLF + CRLF);
                InputStream in = new FileInputStream(part.file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            }
            write(out, CRLF);
        }
        write(out, "--" + boundary + "--" + CRLF);
        out.flush();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF_8));
    }

    static String guessContentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }
}
