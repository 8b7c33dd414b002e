package com.lanvania.zonggou.response;

// 与商品列表同一接口(Goods.Get.GoodsList)
public class FirstGoodsResponse extends GetgoodslistResponse {
}
