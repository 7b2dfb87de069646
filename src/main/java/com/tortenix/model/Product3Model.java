/*
 * Serializable product detail: one goods record, a video list reused from ProductVideoModel, and
 * related items that each hold a second level of sub-items.
 */
package com.tortenix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product3Model implements Serializable{

    /**
     * goods has no initializer and is null until assigned, while both lists start empty.
     */
    public Goods goods;
    public List<ProductVideoModel.VideoInfo> videoatts = new ArrayList<>();

    public List<GoodsReLates> goodsrelates = new ArrayList<>();

    public class Goods implements Serializable{
        public String goods_content;
        public String goods_status;
        public String goods_name;
        public String updatedAt;
        public String goods_img_small;
        public String goodsid;
        public String goods_img;
        public String goods_start;
        public String goods_fee;
        public String goods_summary;
        public String goods_type;
        public String goods_class;
        public String goods_create;
        public String goods_end;
        public String createdAt;
        public String goods_attr;
        /**
         * goods_ismore is a String here, but an int in MyClassModel.GoodInfo and GoodsInfoModel.
         */
        public String goods_ismore;
        public String goods_titleimg;
        public String goods_subtitle;
        public String goods_teacher;
        public String goods_time;
    }
    /**
     * Has the same fields as GoodsReLates except subrelateds, and it types related_type as a
     * String.
     */
    public class SubReLated implements Serializable{
        public String relatedid;
        public String related_parent;
        public String related_title;
        public String related_subtitle;
        public String related_order;
        public String related_content;
        public String related_fkey;
        public String related_type;
        public String related_imgurl;
        public String goods_name;
        public String goods_img;
    }
    public class GoodsReLates implements Serializable{
        public String relatedid;
        public String related_parent;
        public String related_title;
        public String related_subtitle;
        public String related_order;
        public String related_content;
        public String related_fkey;
        /**
         * related_type is an int here but a String in SubReLated, so comparing a parent's type
         * with a child's needs a conversion, for example 2 against "2".
         */
        public int related_type;
        public String related_imgurl;
        public String goods_name;
        public String goods_img;
        /**
         * Null until assigned; nesting stops here because SubReLated has no list of its own.
         */
        public List<SubReLated> subrelateds;
    }
}
