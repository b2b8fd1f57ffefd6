/*
 * A category record with a selection flag. Lombok @Data adds setters, equals and hashCode, and
 * skips the getters written here by hand.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;
import lombok.ToString;

/**
 * 分类实体类
 */
@Data
@ToString
public class CategoryBean {

  private boolean isSelected = false;
  private String type;
  private String id;
  private String name;
  private String pic;
  private int status;
  private int sort;

  public CategoryBean(){}

  /**
   * Sets only id, name and the selection flag; type and pic stay null, and status and sort stay 0.
   */
  public CategoryBean(String id, String name,boolean isSelected) {
    this.isSelected = isSelected;
    this.id = id;
    this.name = name;
  }


  public boolean isSelected() {
    return isSelected;
  }

  public String getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getPic() {
    return pic;
  }

  public int getStatus() {
    return status;
  }

  public int getSort() {
    return sort;
  }
}
