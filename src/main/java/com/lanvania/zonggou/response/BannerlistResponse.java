/*
 * Model of a banner list reply. Data holds entries of image URL, name and a Target string, each
 * read through a getter.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class BannerlistResponse extends BaseResponse {
    /**
     * Null when the reply carries no Data.
     */
    private List<bannerinfo> Data;

    public List<bannerinfo> getData() {
        return Data;
    }

    public class bannerinfo {
        private String ImageUrl;
        private String Target;  //HTML内容
        private String Name;

        public String getImageUrl() {
            return ImageUrl;
        }

        public String getTarget() {
            return Target;
        }

        public String getName() {
            return Name;
        }
    }
}
