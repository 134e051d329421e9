// Stand-in for the ConvenientBanner library (not served by any registry here): gives the banner a
// new Holder for each page it builds.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
