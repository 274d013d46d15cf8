/*
 * An empty app-level Glide module. Its annotation lets Glide's processor generate the app's Glide
 * API.
 */
package com.example.timerhubproject.helpers;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class ExtendedAppGlideModule extends AppGlideModule {
}
