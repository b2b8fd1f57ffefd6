/*
 * Holds one gender option with its display text and checked flag; setters chain and the
 * constructor takes all three fields.
 */
package com.obnolor.module.home.entity.data;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@AllArgsConstructor
public class GenderBean {
    private int gender;
    private String genderText;
    /**
     * The all-fields constructor always sets this, so the false default only shows in field
     * initialisation.
     */
    private boolean isChecked = false;
}
