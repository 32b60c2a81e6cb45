package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for ConvenientBanner's holder factory (no registry serves the library): makes one Holder per page.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
