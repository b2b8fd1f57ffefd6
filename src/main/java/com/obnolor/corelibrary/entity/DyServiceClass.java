package com.obnolor.corelibrary.entity;

import lombok.Data;

/**
 * 服务类型 (the game or voice category a service or quick order belongs to).
 */
@Data
public class DyServiceClass {
    private String id;
    private String name;
    private String pic;
}
