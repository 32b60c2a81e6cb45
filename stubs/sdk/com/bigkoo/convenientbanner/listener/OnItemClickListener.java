package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner's page click listener (no registry serves the library).
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
