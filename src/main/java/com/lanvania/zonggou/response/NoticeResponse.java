/*
 * Response that carries a list of notices, each with a title, content and creation time, all kept
 * as raw strings, with getters only.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class NoticeResponse extends BaseResponse {

    private List<Notice> Data;

    public List<Notice> getData() {
        return Data;
    }

    public class Notice {

        private String Title;
        private String Content;
        /**
         * Not parsed into a date here.
         */
        private String CreateTime;

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }
}
