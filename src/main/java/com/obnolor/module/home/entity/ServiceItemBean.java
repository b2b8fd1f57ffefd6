/*
 * Describes one service offering together with its provider profile, pricing and media links; it
 * declares no accessors or Lombok annotations, so its private fields are reachable only from
 * within the class or through reflection.
 */
package com.obnolor.module.home.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class ServiceItemBean{

    private Integer gender;
    private String memberId;

    private String description;

    private String cPic;   //订单类型图片

    private String phone;

    private String cName;  //订单类型名称


    private String audioUrl;   //音频地址


    private String mRole;   //大神角色标签


    private String sound;   //声音

    private String videoUrl;  //视频地址

    /**
     * Prices use BigDecimal, which keeps decimal amounts exact instead of rounding them as binary
     * floating point.
     */
    private BigDecimal amtPrice;

    /**
     * Typed as the concrete ArrayList rather than List, so only that implementation can be
     * assigned.
     */
    private ArrayList<String> labels;


    private Integer mStatus;   //大神状态

    /**
     * startTime and endTime are mutable java.util.Date values.
     */
    private Date startTime;

    private String sPic;   //服务图片


    private Integer sStatus;   //服务状态


    private Date mCreateTime;   //大神创建时间

    private String serviceId;


    private String personalizedSignature;  //个性签名

    private String unit;

    private BigDecimal catPrice; //服务单价

    private String mIcon;  //大神头像链接

    private String nickname;  //大神昵称

    private String sName;  //服务名称

    private String serviceClassId; //服务类别id

    private Date endTime;
    private Integer age;
}
