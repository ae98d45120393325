// Stand-in for the ad SDK's banner sizes, which no registry serves: the two that MainActivity asks for.
package com.privito.sdk.mediation;

public enum BannerSize {
    BANNER_SIZE_320x50,
    BANNER_SIZE_728x90
}
