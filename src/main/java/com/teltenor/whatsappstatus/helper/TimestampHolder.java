/*
 * Wraps one mutable long timestamp, reachable through the public field or the accessors.
 */
package com.teltenor.whatsappstatus.helper;

public class TimestampHolder {
    public long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp=timestamp;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp=timestamp;
    }
}
