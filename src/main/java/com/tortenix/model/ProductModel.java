/*
 * Serializable list of goods summaries; its entry type is also used by HomeModel.course.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.List;

public class ProductModel implements Serializable{

    /**
     * No initializer, so list is null until assigned.
     */
    public List<ProductModelInfo> list;

    public class ProductModelInfo implements Serializable{
        public String goods_img;
        public String goods_name;
        public String goods_summary;
        public String goods_start;
        public String goods_end;
        public String goodsid;
    }


}
