/*
 * Holds one month's distance totals for riding, running and walking, plus the ym string, all kept
 * as strings.
 */
package com.torletor.vgo.client.domain.module;

public class vgoSportTrackMonthBean {


    //"ridingDistance":900,"runDistance":2708,"walkDistance":23}

    private String ridingDistance;
    /**
     * The sample in the comment above shows the distances as bare numbers, while they are stored
     * here as strings, so callers must parse them before doing any arithmetic.
     */
    private String runDistance;
    private String walkDistance;
    private String ym;

    public String getRidingDistance() {
        return ridingDistance;
    }

    public void setRidingDistance(String ridingDistance) {
        this.ridingDistance = ridingDistance;
    }

    public String getRunDistance() {
        return runDistance;
    }

    public void setRunDistance(String runDistance) {
        this.runDistance = runDistance;
    }

    public String getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(String walkDistance) {
        this.walkDistance = walkDistance;
    }

    public String getYm() {
        return ym;
    }

    public void setYm(String ym) {
        this.ym = ym;
    }
}
