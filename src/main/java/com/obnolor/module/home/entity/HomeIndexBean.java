/*
 * Bundles the banners, the core-library categories and the services into one object.
 */
package com.obnolor.module.home.entity;

import com.obnolor.corelibrary.entity.CategoryBean;

import java.util.List;

/**
 * 首页 bean
 */
public class HomeIndexBean {


        private  List<BannerBean>  banner;
        private  List<CategoryBean> classList;
        private  List<ServiceListBean>  serviceList;
}
