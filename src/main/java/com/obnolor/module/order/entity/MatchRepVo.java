/*
 * Holds the data for one matched service as a serializable value object. Lombok's @Data generates
 * its accessors, equals, hashCode and toString.
 */
package com.obnolor.module.order.entity;

import com.obnolor.corelibrary.entity.DyServiceClass;
import com.obnolor.corelibrary.entity.Label;
import com.obnolor.corelibrary.entity.Sound;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * isExist is a primitive boolean that starts at false, so Lombok names its accessors isExist() and
 * setExist().
 */
@Data
public class MatchRepVo implements Serializable {
    // 是否存在服务
    private boolean isExist = false;
    // 服务id
    private String matchId;
    // 服务类型对象
    private DyServiceClass serviceClass;
    private Sound sound;
    // 标签
    private List<Label> labels;
    // 开始时间
    private String startTime;
    // 搭配对象
    private Integer gender;
    // 人数
    private Integer serviceNum;
    /**
     * This string is stored apart from the numeric serviceNum, and nothing here keeps the two in
     * step.
     */
    private String serviceNumStr;
    // 搭档状态
    private Integer status;
    // 服务取消时间
    private Date cancelEndTime;
    // 服务时长
    private String serviceTime;
}
