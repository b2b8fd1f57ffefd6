/*
 * Quick-order data holder without Lombok or accessors, so its private fields can only be touched
 * from inside this class or through reflection.
 */
package com.obnolor.module.home.entity;

import java.util.Date;
import java.util.List;

public class QuickeOrderBean {
    /**
     * Non-static inner class, so a ServiceItem can only be created through an enclosing
     * QuickeOrderBean instance; Gender below works the same way.
     */
    public class ServiceItem {
        private Integer id;
        private Integer type;
        private String name;
    }

    public class Gender {
        private Integer id;
        private Integer gender;
        private String name;
    }

    /**
     * serviceArea, serviceSan, serviceLikes and skillLabels all reuse the ServiceItem shape of id,
     * type and name.
     */
    private ServiceItem serviceArea;
    private String serviceId;
    private Gender soundP;
    private Date robTime;
    private String robId;
    private String classId;
    private String matchId;
    private List<ServiceItem> serviceLikes;
    private String description;
    private List<ServiceItem> skillLabels;
    private String figureUrls;
    private String skillUrl;
    private String memberId;
    private ServiceItem serviceSan;
    private String nicknameP;

    /**
     * genderP is a plain Integer code, unlike soundP, which carries a full Gender object.
     */
    private Integer genderP;
    private String iconP;
    private String playId;
    private String picS;
    private String nameS;
    private Integer catPrice;
    private String unit;
    private String unitStr;

}
