package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

/**
 * One slide of the product detail header: a product picture, the link it opens and its title.
 */
public class DORBEFENFairProductDetailHeaderBannerBean {

    private String imageUrl;
    private String linkUrl;
    private String title;

    public DORBEFENFairProductDetailHeaderBannerBean(String imageUrl, String linkUrl, String title) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }
}
