/*
 * Serializable Lombok data bean for one sound entry, with an id, name, url, status and sort order.
 */
package com.obnolor.corelibrary.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class Sound implements Serializable {

    private int id;
    private String name;
    private String url;
    private int status;
    private int sort;
}
