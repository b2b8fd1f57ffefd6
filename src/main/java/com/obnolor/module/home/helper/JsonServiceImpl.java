/*
 * Registers an ARouter serialization service at /service/json that delegates each conversion
 * between objects and JSON strings to Fastjson's static JSON methods.
 */
package com.obnolor.module.home.helper;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * @description: JSon默认服务处理
 */
@Route(path = "/service/json")
public class JsonServiceImpl implements SerializationService {

    @Override
    public <T> T json2Object(String s, Class<T> aClass) {
        // Used when the target is a plain class.
        return JSON.parseObject(s, aClass);
    }

    @Override
    public String object2Json(Object o) {
        return JSON.toJSONString(o);
    }

    @Override
    public <T> T parseObject(String s, Type type) {
        // The Type overload keeps generic arguments, such as a list element type, that a Class
        // cannot carry.
        return JSON.parseObject(s,type);
    }

    /**
     * Left empty because the static Fastjson calls need no setup.
     */
    @Override
    public void init(Context context) {

    }

}
