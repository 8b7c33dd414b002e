/*
 * Holds a static, mutable list of goods categories that any code can read or replace. It starts
 * empty.
 */
package com.lanvania.zonggou.constant;

import com.lanvania.zonggou.response.ClassListResponse;

import java.util.ArrayList;
import java.util.List;

public class CommonData {
    // 商品分类缓存
    public static List<ClassListResponse.ClassifyListType> classifyList = new ArrayList<>();
}
