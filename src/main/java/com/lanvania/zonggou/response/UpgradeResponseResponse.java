/*
 * Holds upgrade details under Data: a download location, a description, a numeric version code, a
 * version name, a release time and a NeedUpdated flag. A separate Results string sits on the outer
 * object.
 */
package com.lanvania.zonggou.response;

public class UpgradeResponseResponse extends BaseResponse {

    private UpgradeInfo Data;
    private String Results;

    public String getResults() {
        return Results;
    }

    public UpgradeInfo getData() {
        return Data;
    }
    /**
     * The fields are package-private, so other classes in this package can read or write them
     * without the getters. NeedUpdated is read through getNeedUpdated(), not isNeedUpdated().
     */
    public class UpgradeInfo  {
        String DownloadUrl;
        String Description;
         int VerCode;
         String VerName;
        String ReleaseTime;
        boolean NeedUpdated;

        public int getVerCode() {
            return VerCode;
        }

        public String getVerName() {
            return VerName;
        }

        public String getDownloadUrl() {
            return DownloadUrl;
        }

        public String getDescription() {
            return Description;
        }

        public String getReleaseTime() {
            return ReleaseTime;
        }

        public boolean getNeedUpdated() {
            return NeedUpdated;
        }
    }
}
