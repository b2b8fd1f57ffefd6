/*
 * Pairs a count with a message in public final fields; @Data adds getters, equals, hashCode and
 * toString but no setters, since both fields are final.
 */
package com.obnolor.corelibrary.event;

import lombok.Data;

@Data
public class ImCountEventMsg {
    public final String message;
    public final Integer count;


    /**
     * Takes count first and message second, the reverse of the field order; this is the only way
     * to build one because the constructor is private.
     */
    public static ImCountEventMsg getInstance(Integer count, String message) {
        return new ImCountEventMsg(count, message);
    }

    private ImCountEventMsg(Integer count, String message) {
        this.message = message;
        this.count = count;
    }

}
