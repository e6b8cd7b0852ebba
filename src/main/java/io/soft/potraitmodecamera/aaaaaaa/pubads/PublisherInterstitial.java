/*
 * Holds one static, mutable list of PubAdsList entries shared process-wide.
 */
package io.soft.potraitmodecamera.aaaaaaa.pubads;

import java.util.ArrayList;

public class PublisherInterstitial {

    public static ArrayList<PubAdsList> pubAdsList = new ArrayList<>();
}
