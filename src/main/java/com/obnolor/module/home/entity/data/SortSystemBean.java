/*
 * Pairs a sort option's id and name with a checked flag, filled through an all-fields constructor.
 */
package com.obnolor.module.home.entity.data;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SortSystemBean {

    private Integer id;
    private String name;
    private boolean isChecked;
}
