package com.obnolor.corelibrary.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CategorySelectBean {
    private String name;
    private String currentId; //listen表明当前选中id
    private String currentGame; //listen表明当前选中游戏 atm专用
    private Integer much; //传多少（默认一般是1，想多选就不止1了）
    private String type; //表明展示类型 双层(doubleLayer)or单层(monolayer)or特殊结构(special) or 标准界面 （standard） or 竞彩新的双层
    private ArrayList<String> arr; //当type==special时，listen采用数组绑定
    private List<CategoryBean> value;
}
