/*
 * Holds one skill's settings as a serializable Lombok data bean, so getters, setters, equals,
 * hashCode and toString are generated. It groups prices, labels, a voice, dictionary entries, an
 * image and game entries, with the discount values kept as plain strings.
 */
package com.obnolor.corelibrary.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class SkillsSettingBean implements Serializable {

    /**
     * Both prices start at zero rather than null, so reading one before its setter runs gives 0.
     */
    private BigDecimal catPrice = new BigDecimal(0);
    private BigDecimal amtPrice = new BigDecimal(0);
    private String unit;
    private List<Label> skill;
    private List<Label> comments;
    private List<Label> officials;
    private VoiceBean voice;
    private String description;
    private SkillDict area;
    private SkillDict san;
    private List<SkillDict> likes;
    private String skillUrl;
    private ImageBean image;
    private List<GameBean> beans;
    private boolean primary;
    private String discount;
    private String priceAfterDiscount;
    private String priceAfterDiscountText;

    @Data
    public class GameBean implements Serializable {
        private String name;
        private String type;
        private String id;
        /**
         * Typed as ArrayList rather than List, so the generated setter accepts only that concrete
         * type.
         */
        private ArrayList<GameBeanArea> value;

        @Data
        public class GameBeanArea implements Serializable {
            private String id;
            private String name;
        }
    }

    @Data
    public class ImageBean implements Serializable {
        private String skillUrl;
        private Integer check;
        private String text;
    }

}
