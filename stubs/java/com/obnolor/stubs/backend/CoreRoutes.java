/*
 * Part of the backend stand-in (see BackendStub): the paths of the start, the token check, and
 * the image and audio uploads.
 */
package com.obnolor.stubs.backend;

import com.alibaba.fastjson.JSONObject;

final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(BackendStub backend) {
        // Whether the token the app holds is still a signed-in member's.
        backend.route("get", "/api/check/testToken", call -> {
            JSONObject data = new JSONObject();
            data.put("isOk", call.member != null);
            return data;
        });

        // Uploads (multipart, the file in part "file"): answer the stored file's URL.
        for (String path : new String[]{"/api/file/bc/uploadImage", "/api/file/bc/uploadAudio"}) {
            backend.route("post", path, call -> {
                String url = call.param("file");
                if (url == null || backend.file(url) == null || backend.file(url).length == 0) {
                    throw new BackendStub.Reply(BackendStub.FAIL, "文件不能为空");
                }
                JSONObject data = new JSONObject();
                data.put("url", url);
                return data;
            });
        }
    }
}
