/*
 * Holds a features-and-sale id with its start time as a plain bean whose getters and setters read
 * and write the two fields directly.
 */
package com.draviria.animaltown.user;

public class UserFeaturesAndSale {

    private int featuresAndSaleId;
    private long startTime;

    public int getFeaturesAndSaleId() {
        return featuresAndSaleId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setFeaturesAndSaleId(int featuresAndSaleId) {
        this.featuresAndSaleId = featuresAndSaleId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
