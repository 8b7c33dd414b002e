/*
 * Model of a category list reply whose Data holds id and name pairs. CommonData keeps a static
 * list of the same element type.
 */
package com.lanvania.zonggou.response;

import java.util.List;

public class ClassListResponse extends BaseResponse {
    private List<ClassifyListType> Data;

    public List<ClassifyListType> getData() {
        return Data;
    }

    public class ClassifyListType {
        private int CategoryId;
        private String Name;

        public int getCategoryId() {
            return CategoryId;
        }

        public String getName() {
            return Name;
        }
    }
}
