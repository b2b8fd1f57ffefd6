/*
 * Part of the backend stand-in (see BackendStub): the paths of the start, the token check.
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
    }
}
