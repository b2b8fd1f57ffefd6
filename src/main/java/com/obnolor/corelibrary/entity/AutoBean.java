/*
 * A Lombok data holder pairing a time value with a url string.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;

/**
 * 轮播图实体类
 */
@Data
public class AutoBean {

  private Integer time;
  private String url;
}
