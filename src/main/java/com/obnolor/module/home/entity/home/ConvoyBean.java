/*
 * Serializable pairing of a count with a URL, its accessors generated by Lombok.
 */
package com.obnolor.module.home.entity.home;

import java.io.Serializable;

import lombok.Data;

@Data
public final class ConvoyBean implements Serializable{

    private int count;
    private String url;
}
