/*
 * Gathers 27 nullable fields into one Serializable bean: string ids, Integer codes, Date times, a
 * Label list, a SkillBean list, and single DyServiceClass and Sound values, with some values kept
 * beside a separate Str string. equals compares every field null-safely in a fixed order and stops
 * at the first mismatch. hashCode folds the same fields in the same order, so equal beans always
 * hash alike, and toString lists them in that order too. Setters store what they receive and
 * getters hand it back, so lists and dates are shared with callers. fastjson is told to leave
 * statusO out when it writes JSON.
 */
package com.obnolor.corelibrary.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class QuickRobVo implements Serializable {
    /**
     * Every field is a reference type, so each starts null until its setter runs, and equals and
     * hashCode treat null as a real value.
     */
    private Integer ageM;
    private Date cancelTimeO;
    private Date createTimeO;
    /**
     * duration is plain text compared character for character, so differently written strings
     * never match even if they mean the same value.
     */
    private String duration;
    /**
     * Date is mutable and stored by reference. Calling setTime later on the instance passed to
     * setStartTime or setEndTime changes this bean's equality and hash.
     */
    private Date endTime;
    private Integer genderM;
    private Integer genderO;
    private String iconM;
    /**
     * This is compared and hashed as a List, so order matters and an empty list is not equal to
     * null. An empty list hashes as 1, while null contributes 43.
     */
    private List<Label> labels;
    private String matchId;
    private String memberId;
    private String nicknameM;
    private Date orderTimeO;
    private String robId;
    private DyServiceClass serviceClass;
    /**
     * Ids are compared with String.equals, so matching is exact and case-sensitive, and an empty
     * string differs from null.
     */
    private String serviceId;
    private Integer serviceNum;
    /**
     * Nothing in this class derives serviceNumStr from serviceNum, statusRStr from statusR or
     * unitStr from unit. Each pair is set separately and can disagree.
     */
    private String serviceNumStr;
    private List<SkillBean> skillBeans;
    private Sound sound;
    private Date startTime;
    /**
     * The annotation tells fastjson to skip statusO when writing JSON, but equals, hashCode and
     * toString still include it. Two beans with identical JSON output can therefore be unequal.
     */
    @JSONField(serialize = false)
    private Integer statusO;
    /**
     * Integer codes compare by value through Integer.equals, not by reference, so values outside
     * the small-integer cache still match.
     */
    private Integer statusR;
    private String statusRStr;
    private String unit;
    private String unitStr;
    private Date updateTimeO;

    protected boolean canEqual(Object other) {
        return other instanceof QuickRobVo;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof QuickRobVo)) {
            return false;
        }
        QuickRobVo other = (QuickRobVo) o;
        // Calling other.canEqual(this) keeps equality symmetric: a subclass that overrides
        // canEqual to reject a plain QuickRobVo fails here whichever side equals is called on.
        if (!other.canEqual(this)) {
            return false;
        }
        // The checks run in a fixed order and return false at the first field that differs. Beans
        // with different robIds are rejected before any list or nested object is compared.
        String this$robId = getRobId();
        String other$robId = other.getRobId();
        if (this$robId == null) {
            if (other$robId != null) {
                return false;
            }
        } else if (!this$robId.equals(other$robId)) {
            return false;
        }
        String this$matchId = getMatchId();
        String other$matchId = other.getMatchId();
        if (this$matchId == null) {
            if (other$matchId != null) {
                return false;
            }
        } else if (!this$matchId.equals(other$matchId)) {
            return false;
        }
        String this$serviceId = getServiceId();
        String other$serviceId = other.getServiceId();
        if (this$serviceId == null) {
            if (other$serviceId != null) {
                return false;
            }
        } else if (!this$serviceId.equals(other$serviceId)) {
            return false;
        }
        String this$memberId = getMemberId();
        String other$memberId = other.getMemberId();
        if (this$memberId == null) {
            if (other$memberId != null) {
                return false;
            }
        } else if (!this$memberId.equals(other$memberId)) {
            return false;
        }
        String this$unit = getUnit();
        String other$unit = other.getUnit();
        if (this$unit == null) {
            if (other$unit != null) {
                return false;
            }
        } else if (!this$unit.equals(other$unit)) {
            return false;
        }
        String this$unitStr = getUnitStr();
        String other$unitStr = other.getUnitStr();
        if (this$unitStr == null) {
            if (other$unitStr != null) {
                return false;
            }
        } else if (!this$unitStr.equals(other$unitStr)) {
            return false;
        }
        // serviceClass and sound defer to their own equals, so this result is only as strict as
        // those types make it.
        DyServiceClass this$serviceClass = getServiceClass();
        DyServiceClass other$serviceClass = other.getServiceClass();
        if (this$serviceClass == null) {
            if (other$serviceClass != null) {
                return false;
            }
        } else if (!this$serviceClass.equals(other$serviceClass)) {
            return false;
        }
        String this$nicknameM = getNicknameM();
        String other$nicknameM = other.getNicknameM();
        if (this$nicknameM == null) {
            if (other$nicknameM != null) {
                return false;
            }
        } else if (!this$nicknameM.equals(other$nicknameM)) {
            return false;
        }
        String this$iconM = getIconM();
        String other$iconM = other.getIconM();
        if (this$iconM == null) {
            if (other$iconM != null) {
                return false;
            }
        } else if (!this$iconM.equals(other$iconM)) {
            return false;
        }
        Integer this$genderM = getGenderM();
        Integer other$genderM = other.getGenderM();
        if (this$genderM == null) {
            if (other$genderM != null) {
                return false;
            }
        } else if (!this$genderM.equals(other$genderM)) {
            return false;
        }
        Integer this$ageM = getAgeM();
        Integer other$ageM = other.getAgeM();
        if (this$ageM == null) {
            if (other$ageM != null) {
                return false;
            }
        } else if (!this$ageM.equals(other$ageM)) {
            return false;
        }
        Sound this$sound = getSound();
        Sound other$sound = other.getSound();
        if (this$sound == null) {
            if (other$sound != null) {
                return false;
            }
        } else if (!this$sound.equals(other$sound)) {
            return false;
        }
        // List.equals walks both lists in step and calls each Label's equals. The same labels in a
        // different order, or one extra element, make the beans unequal.
        List<Label> this$labels = getLabels();
        List<Label> other$labels = other.getLabels();
        if (this$labels == null) {
            if (other$labels != null) {
                return false;
            }
        } else if (!this$labels.equals(other$labels)) {
            return false;
        }
        // skillBeans follows the same element-by-element rule, using SkillBean's equals.
        List<SkillBean> this$skillBeans = getSkillBeans();
        List<SkillBean> other$skillBeans = other.getSkillBeans();
        if (this$skillBeans == null) {
            if (other$skillBeans != null) {
                return false;
            }
        } else if (!this$skillBeans.equals(other$skillBeans)) {
            return false;
        }
        // Date.equals compares the millisecond values from getTime, so two Date objects for the
        // same instant match.
        Date this$startTime = getStartTime();
        Date other$startTime = other.getStartTime();
        if (this$startTime == null) {
            if (other$startTime != null) {
                return false;
            }
        } else if (!this$startTime.equals(other$startTime)) {
            return false;
        }
        Date this$endTime = getEndTime();
        Date other$endTime = other.getEndTime();
        if (this$endTime == null) {
            if (other$endTime != null) {
                return false;
            }
        } else if (!this$endTime.equals(other$endTime)) {
            return false;
        }
        Integer this$genderO = getGenderO();
        Integer other$genderO = other.getGenderO();
        if (this$genderO == null) {
            if (other$genderO != null) {
                return false;
            }
        } else if (!this$genderO.equals(other$genderO)) {
            return false;
        }
        Integer this$serviceNum = getServiceNum();
        Integer other$serviceNum = other.getServiceNum();
        if (this$serviceNum == null) {
            if (other$serviceNum != null) {
                return false;
            }
        } else if (!this$serviceNum.equals(other$serviceNum)) {
            return false;
        }
        // statusO takes part in equality here. A bean read back from its own fastjson output,
        // which lacks statusO and so leaves it null, may no longer equal the original.
        Integer this$statusO = getStatusO();
        Integer other$statusO = other.getStatusO();
        if (this$statusO == null) {
            if (other$statusO != null) {
                return false;
            }
        } else if (!this$statusO.equals(other$statusO)) {
            return false;
        }
        Date this$createTimeO = getCreateTimeO();
        Date other$createTimeO = other.getCreateTimeO();
        if (this$createTimeO == null) {
            if (other$createTimeO != null) {
                return false;
            }
        } else if (!this$createTimeO.equals(other$createTimeO)) {
            return false;
        }
        Date this$updateTimeO = getUpdateTimeO();
        Date other$updateTimeO = other.getUpdateTimeO();
        if (this$updateTimeO == null) {
            if (other$updateTimeO != null) {
                return false;
            }
        } else if (!this$updateTimeO.equals(other$updateTimeO)) {
            return false;
        }
        Date this$orderTimeO = getOrderTimeO();
        Date other$orderTimeO = other.getOrderTimeO();
        if (this$orderTimeO == null) {
            if (other$orderTimeO != null) {
                return false;
            }
        } else if (!this$orderTimeO.equals(other$orderTimeO)) {
            return false;
        }
        Date this$cancelTimeO = getCancelTimeO();
        Date other$cancelTimeO = other.getCancelTimeO();
        if (this$cancelTimeO == null) {
            if (other$cancelTimeO != null) {
                return false;
            }
        } else if (!this$cancelTimeO.equals(other$cancelTimeO)) {
            return false;
        }
        // statusR and statusRStr are checked separately, so beans with the same code but different
        // text are unequal.
        Integer this$statusR = getStatusR();
        Integer other$statusR = other.getStatusR();
        if (this$statusR == null) {
            if (other$statusR != null) {
                return false;
            }
        } else if (!this$statusR.equals(other$statusR)) {
            return false;
        }
        String this$statusRStr = getStatusRStr();
        String other$statusRStr = other.getStatusRStr();
        if (this$statusRStr == null) {
            if (other$statusRStr != null) {
                return false;
            }
        } else if (!this$statusRStr.equals(other$statusRStr)) {
            return false;
        }
        String this$duration = getDuration();
        String other$duration = other.getDuration();
        if (this$duration == null) {
            if (other$duration != null) {
                return false;
            }
        } else if (!this$duration.equals(other$duration)) {
            return false;
        }
        String this$serviceNumStr = getServiceNumStr();
        String other$serviceNumStr = other.getServiceNumStr();
        if (this$serviceNumStr == null) {
            if (other$serviceNumStr != null) {
                return false;
            }
        } else if (!this$serviceNumStr.equals(other$serviceNumStr)) {
            return false;
        }
        // This is reached only when all 27 fields matched.
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        String $robId = getRobId();
        // The hash starts as robId's hash plus 59, with 43 standing in for null. Each later step
        // multiplies by 59 and adds the next field's hash, in the same order equals uses. With
        // robId and matchId both null the first two steps give 43+59 = 102 and 102*59+43 = 6061.
        int result = ($robId == null ? 43 : $robId.hashCode()) + 59;
        String $matchId = getMatchId();
        int result2 = (result * 59) + ($matchId == null ? 43 : $matchId.hashCode());
        String $serviceId = getServiceId();
        int result3 = (result2 * 59) + ($serviceId == null ? 43 : $serviceId.hashCode());
        String $memberId = getMemberId();
        int result4 = (result3 * 59) + ($memberId == null ? 43 : $memberId.hashCode());
        String $unit = getUnit();
        int result5 = (result4 * 59) + ($unit == null ? 43 : $unit.hashCode());
        String $unitStr = getUnitStr();
        int result6 = (result5 * 59) + ($unitStr == null ? 43 : $unitStr.hashCode());
        DyServiceClass $serviceClass = getServiceClass();
        // serviceClass and sound hash through their own hashCode, which must agree with their own
        // equals for this method to stay consistent with equals.
        int result7 = (result6 * 59) + ($serviceClass == null ? 43 : $serviceClass.hashCode());
        String $nicknameM = getNicknameM();
        int result8 = (result7 * 59) + ($nicknameM == null ? 43 : $nicknameM.hashCode());
        String $iconM = getIconM();
        int result9 = (result8 * 59) + ($iconM == null ? 43 : $iconM.hashCode());
        Integer $genderM = getGenderM();
        int result10 = (result9 * 59) + ($genderM == null ? 43 : $genderM.hashCode());
        Integer $ageM = getAgeM();
        int result11 = (result10 * 59) + ($ageM == null ? 43 : $ageM.hashCode());
        Sound $sound = getSound();
        int result12 = (result11 * 59) + ($sound == null ? 43 : $sound.hashCode());
        List<Label> $labels = getLabels();
        // A list's hash comes from its elements in order, so reordering labels or skillBeans
        // changes the result. Int overflow wraps silently across the 27 steps.
        int result13 = (result12 * 59) + ($labels == null ? 43 : $labels.hashCode());
        List<SkillBean> $skillBeans = getSkillBeans();
        int result14 = (result13 * 59) + ($skillBeans == null ? 43 : $skillBeans.hashCode());
        Date $startTime = getStartTime();
        // Date.hashCode is built from the millisecond value, so Dates for the same instant
        // contribute the same amount.
        int result15 = (result14 * 59) + ($startTime == null ? 43 : $startTime.hashCode());
        Date $endTime = getEndTime();
        int result16 = (result15 * 59) + ($endTime == null ? 43 : $endTime.hashCode());
        Integer $genderO = getGenderO();
        int result17 = (result16 * 59) + ($genderO == null ? 43 : $genderO.hashCode());
        Integer $serviceNum = getServiceNum();
        int result18 = (result17 * 59) + ($serviceNum == null ? 43 : $serviceNum.hashCode());
        Integer $statusO = getStatusO();
        int result19 = (result18 * 59) + ($statusO == null ? 43 : $statusO.hashCode());
        Date $createTimeO = getCreateTimeO();
        int result20 = (result19 * 59) + ($createTimeO == null ? 43 : $createTimeO.hashCode());
        Date $updateTimeO = getUpdateTimeO();
        int result21 = (result20 * 59) + ($updateTimeO == null ? 43 : $updateTimeO.hashCode());
        Date $orderTimeO = getOrderTimeO();
        int result22 = (result21 * 59) + ($orderTimeO == null ? 43 : $orderTimeO.hashCode());
        Date $cancelTimeO = getCancelTimeO();
        int result23 = (result22 * 59) + ($cancelTimeO == null ? 43 : $cancelTimeO.hashCode());
        Integer $statusR = getStatusR();
        int result24 = (result23 * 59) + ($statusR == null ? 43 : $statusR.hashCode());
        String $statusRStr = getStatusRStr();
        int result25 = (result24 * 59) + ($statusRStr == null ? 43 : $statusRStr.hashCode());
        String $duration = getDuration();
        int result26 = (result25 * 59) + ($duration == null ? 43 : $duration.hashCode());
        String $serviceNumStr = getServiceNumStr();
        // Any later setter call, or an in-place change to a stored list or date, yields a
        // different hash. A bean used as a HashMap key or HashSet element must not change while it
        // is stored.
        return (result26 * 59) + ($serviceNumStr != null ? $serviceNumStr.hashCode() : 43);
    }

    /**
     * Setters assign without checks or copies, and every field accepts null.
     */
    public void setAgeM(Integer ageM) {
        this.ageM = ageM;
    }

    public void setCancelTimeO(Date cancelTimeO) {
        this.cancelTimeO = cancelTimeO;
    }

    public void setCreateTimeO(Date createTimeO) {
        this.createTimeO = createTimeO;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setGenderM(Integer genderM) {
        this.genderM = genderM;
    }

    public void setGenderO(Integer genderO) {
        this.genderO = genderO;
    }

    public void setIconM(String iconM) {
        this.iconM = iconM;
    }

    /**
     * The list itself is kept, not copied, so adding to or removing from the caller's list
     * afterwards changes this bean's equality and hash.
     */
    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNicknameM(String nicknameM) {
        this.nicknameM = nicknameM;
    }

    public void setOrderTimeO(Date orderTimeO) {
        this.orderTimeO = orderTimeO;
    }

    public void setRobId(String robId) {
        this.robId = robId;
    }

    public void setServiceClass(DyServiceClass serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * This leaves serviceNumStr untouched, so a caller that keeps both must set each one.
     */
    public void setServiceNum(Integer serviceNum) {
        this.serviceNum = serviceNum;
    }

    public void setServiceNumStr(String serviceNumStr) {
        this.serviceNumStr = serviceNumStr;
    }

    public void setSkillBeans(List<SkillBean> skillBeans) {
        this.skillBeans = skillBeans;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setStatusO(Integer statusO) {
        this.statusO = statusO;
    }

    public void setStatusR(Integer statusR) {
        this.statusR = statusR;
    }

    public void setStatusRStr(String statusRStr) {
        this.statusRStr = statusRStr;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitStr(String unitStr) {
        this.unitStr = unitStr;
    }

    public void setUpdateTimeO(Date updateTimeO) {
        this.updateTimeO = updateTimeO;
    }

    /**
     * Builds the text from the getters in equals order and calls toString on nested values. Each
     * Label prints as Label(...), Dates print in the JVM's default time zone, and statusO appears
     * even though JSON output omits it.
     */
    public String toString() {
        return "QuickRobVo(robId=" + getRobId() + ", matchId=" + getMatchId() + ", serviceId=" + getServiceId() + ", memberId=" + getMemberId() + ", unit=" + getUnit() + ", unitStr=" + getUnitStr() + ", serviceClass=" + getServiceClass() + ", nicknameM=" + getNicknameM() + ", iconM=" + getIconM() + ", genderM=" + getGenderM() + ", ageM=" + getAgeM() + ", sound=" + getSound() + ", labels=" + getLabels() + ", skillBeans=" + getSkillBeans() + ", startTime=" + getStartTime() + ", endTime=" + getEndTime() + ", genderO=" + getGenderO() + ", serviceNum=" + getServiceNum() + ", statusO=" + getStatusO() + ", createTimeO=" + getCreateTimeO() + ", updateTimeO=" + getUpdateTimeO() + ", orderTimeO=" + getOrderTimeO() + ", cancelTimeO=" + getCancelTimeO() + ", statusR=" + getStatusR() + ", statusRStr=" + getStatusRStr() + ", duration=" + getDuration() + ", serviceNumStr=" + getServiceNumStr() + ")";
    }

    /**
     * Getters return stored values unchanged and may return null for any field.
     */
    public String getRobId() {
        return this.robId;
    }

    public String getMatchId() {
        return this.matchId;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getUnitStr() {
        return this.unitStr;
    }

    public DyServiceClass getServiceClass() {
        return this.serviceClass;
    }

    public String getNicknameM() {
        return this.nicknameM;
    }

    public String getIconM() {
        return this.iconM;
    }

    public Integer getGenderM() {
        return this.genderM;
    }

    public Integer getAgeM() {
        return this.ageM;
    }

    public Sound getSound() {
        return this.sound;
    }

    /**
     * The stored list itself is returned, so changes a caller makes to it show up here and alter
     * equals and hashCode.
     */
    public List<Label> getLabels() {
        return this.labels;
    }

    public List<SkillBean> getSkillBeans() {
        return this.skillBeans;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public Integer getGenderO() {
        return this.genderO;
    }

    public Integer getServiceNum() {
        return this.serviceNum;
    }

    public Integer getStatusO() {
        return this.statusO;
    }

    public Date getCreateTimeO() {
        return this.createTimeO;
    }

    public Date getUpdateTimeO() {
        return this.updateTimeO;
    }

    public Date getOrderTimeO() {
        return this.orderTimeO;
    }

    public Date getCancelTimeO() {
        return this.cancelTimeO;
    }

    public Integer getStatusR() {
        return this.statusR;
    }

    public String getStatusRStr() {
        return this.statusRStr;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getServiceNumStr() {
        return this.serviceNumStr;
    }
}
