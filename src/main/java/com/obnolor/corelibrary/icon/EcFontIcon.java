/*
 * Iconify font descriptor that ties the iconfont.ttf font to the EcIcons constants, which supply
 * each glyph's key and character.
 */
package com.obnolor.corelibrary.icon;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class EcFontIcon implements IconFontDescriptor {
    @Override
    public String ttfFileName() {
        return "iconfont.ttf";
    }

    @Override
    public Icon[] characters() {
        return EcIcons.values();
    }
}
