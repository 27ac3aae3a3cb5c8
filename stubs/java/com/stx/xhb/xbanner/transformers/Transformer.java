package com.stx.xhb.xbanner.transformers;

/**
 * Stand-in for XBanner's page transformers (com.stx.xhb.xbanner): Default is the plain sliding page change.
 */
public enum Transformer {
    Default
}
