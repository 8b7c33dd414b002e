/*
 * Lists Number entries under Data, each pairing a CreateTime string with a long array.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class NumberResponse extends BaseResponse {
    private List<Number> Data;

    public List<Number> getData() {
        return Data;
    }

    /**
     * Within NumberResponse this inner Number shadows java.lang.Number.
     */
    public class Number {
        private String CreateTime;
        /**
         * getNumbers() returns this array itself, so callers can change its elements in place.
         */
        long[] Numbers;

        public String getCreateTime() {
            return CreateTime;
        }

        public long[] getNumbers() {
            return Numbers;
        }
    }
}
