package com.draviria.norratia;

/**
 * The recording session a video was made in: start and stop time (whole seconds since the epoch),
 * total record time in seconds and the session id. NorratiaDelegate keys it by video id, and two
 * objects with the same values are equal, so one session is mapped only once.
 */
public class NorratiaSessionObject {

    private final int startTime;
    private final int stopTime;
    private final int totalRecordTime;
    private final long sessionId;

    public NorratiaSessionObject(int startTime, int stopTime, int totalRecordTime, long sessionId) {
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.totalRecordTime = totalRecordTime;
        this.sessionId = sessionId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStopTime() {
        return stopTime;
    }

    public int getTotalRecordTime() {
        return totalRecordTime;
    }

    public long getSessionId() {
        return sessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NorratiaSessionObject)) {
            return false;
        }
        NorratiaSessionObject other = (NorratiaSessionObject) o;
        return startTime == other.startTime && stopTime == other.stopTime
            && totalRecordTime == other.totalRecordTime && sessionId == other.sessionId;
    }

    @Override
    public int hashCode() {
        int result = startTime;
        result = 31 * result + stopTime;
        result = 31 * result + totalRecordTime;
        result = 31 * result + (int) (sessionId ^ (sessionId >>> 32));
        return result;
    }
}
