package com.talvelor.privacygaurdapp.albumgallerydemo.utils;

public enum MediaType {
    /**
     * Type for video
     */
    VIDEO,

    /**
     * Type for photo
     */
    PHOTO,

    AUDIO;


}
