package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** Stand-in for autoimageslider's page-indicator animation styles (the stand-in SliderView draws no indicator). */
public enum IndicatorAnimationType {
    WORM
}
