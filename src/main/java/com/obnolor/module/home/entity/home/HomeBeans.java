/*
 * Bundles lists of banners, games and broadcasters with one convoy record into a single
 * serializable object.
 */
package com.obnolor.module.home.entity.home;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class HomeBeans implements Serializable {

    private List<BannerBean> banners;
    private List<GameBean> games;
    /**
     * Unlike the other members, this is one object rather than a list.
     */
    private ConvoyBean convoy;
    private List<BroadcasterBean> broadcasters;



}
