/*
 * Pairs a count with a message in public final fields, so both are fixed after construction; @Data
 * adds getters, equals, hashCode and toString.
 */
package com.obnolor.corelibrary.event;

import lombok.Data;

@Data
public class ImRefreshEventMsg {
    public final String message;
    public final Integer count;

    public static ImRefreshEventMsg getInstance(Integer count, String message) {
        return new ImRefreshEventMsg(count, message);
    }

    /**
     * Public, unlike the other event constructors, so callers may use it directly or through
     * getInstance with the same count-then-message order.
     */
    public ImRefreshEventMsg(Integer count, String message) {
        this.message = message;
        this.count = count;
    }
}
