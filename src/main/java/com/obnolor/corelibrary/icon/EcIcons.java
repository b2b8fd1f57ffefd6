/*
 * Enumerates the glyphs of the font described by EcFontIcon, which returns values() as its
 * character set. Each constant stores a char in the Unicode private use area and exposes it
 * through character(), while key() derives the lookup name from the constant's name. Iconify pairs
 * each key with its character when rendering.
 */
package com.obnolor.corelibrary.icon;

import com.joanzapata.iconify.Icon;

public enum EcIcons implements Icon {
    icon_like('\ue61e'),
    icon_jia('\ue61b'),
    icon_ln_jiantouzuo('\ue611'),
    icon_ln_jiantouyou('\ue60c'),
    icon_ln_jiantouxia('\ue607'),
    icon_ln_jiantoushang('\ue606'),
    icon_guanbi2('\ue60b'),
    icon_shezhi('\ue63e'),
    icon_qianbao('\ue63d'),
    icon_dingdan2('\ue60a'),
    icon_htmal5icon31('\ue645'),
    icon_arrowdown('\ue61d'),
    icon_arrow('\ue610'),
    icon_arrowup('\ue605'),
    icon_sousuo('\ue604'),
    icon_guanbi1('\ue641'),
    /**
     * Same code point as icon_ln_jiantouzuo, so both keys draw one glyph.
     */
    icon_kefu('\ue611'),
    icon_weixin('\ue602'),
    icon_tupian('\ue600'),
    icon_liwu('\ue678'),
    icon_gouxuan('\ue639'),
    icon_qq('\ue6af'),
    icon_qq1('\ue609'),
    icon_rili2('\ue73b'),
    icon_shoucang('\ue61a'),
    icon_danxuanweixuanzhong('\ue62c'),
    icon_danxuanxuanzhong('\ue62d'),
    icon_qq2('\ue631'),
    /**
     * Shares its code point with icon_weixin, so both keys render the same glyph.
     */
    icon_weixin1('\ue602'),
    icon_icon('\ue601'),
    icon_zan1('\ue6b3'),
    icon_lightningbshandian('\ue6b9'),
    icon_fenlei('\ue658'),
    icon_meiyuan4('\ue736'),
    icon_zan11('\ue64e'),
    icon_tuiguangzhuanqian('\ue612'),
    icon_xin('\ue608'),
    icon_gengduo('\ue688'),
    icon_gantanhao('\ue685'),
    icon_biaoqian('\ue69f'),
    icon_gantanhao1('\ue60e'),
    icon_dingdan('\ue644'),
    icon_edit('\ue61c'),
    icon_weixin_copy('\ue654'),
    icon_nv('\ue647'),
    icon_xiaolian('\ue635'),
    icon_big_Pay('\ue6ec'),
    icon_iconfontyouxihudong('\ue636'),
    icon_icon_cut('\ue62b'),
    icon_iconfontzhizuobiaozhun023104('\ue66a'),
    icon_nan('\ue643'),
    icon_shijian('\ue615'),
    icon_xing('\ue616'),
    icon_guanbi('\ue7b7'),
    icon_youhuiquan('\ue603'),
    icon_fenxiang('\ue66c'),
    icon_liwu1('\ue674'),
    icon_xing1('\ue626'),
    icon_xiaoxi('\ue6eb'),
    icon_huxiangguanzhu('\ue60f'),
    icon_youjianduanxin('\ue625'),
    icon_liuyan('\ue655'),
    icon_wenhao('\ue671'),
    icon_shipin('\ue682'),
    icon_tianchongxing('\ue638'),
    icon_fanhui('\ue60d'),
    icon_weixinzhifu('\ue63b'),
    icon_shoucang1('\ue67e'),
    icon_fenxiang1('\ue648');

    /**
     * Assigned once by the constructor and never changed afterwards.
     */
    private char character;

    EcIcons(char icon) {
        this.character = icon;
    }

    @Override
    public String key() {
        // Every underscore becomes a hyphen, e.g. icon_ln_jiantouzuo yields icon-ln-jiantouzuo;
        // distinct enum names keep the keys distinct.
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
