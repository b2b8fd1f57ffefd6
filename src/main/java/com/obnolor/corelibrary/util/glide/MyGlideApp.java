/*
 * Declares the app's Glide module; Glide generates the GlideApp API from it and skips scanning the
 * manifest for modules.
 */
package com.obnolor.corelibrary.util.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideApp extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
