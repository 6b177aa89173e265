/*
 * Gson model of one promotion, shared by the home page lists and the detail answer. Each field
 * maps one JSON key; a key the server leaves out stays null, or 0 for the id.
 */
package velsanix.co.th.majorcare.api.home.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One promotion: a main image for the home carousels, titles and descriptions in both languages and
 * the slide images of its detail screen.
 */
public class MdePromotion {

    /**
     * The id sent back in the detail and subscribe calls as promotion_id.
     */
    @SerializedName("promotion_id")
    private int promotionId;

    /**
     * Kept as the string the server sends; loading it is left to the views.
     */
    @SerializedName("main_image")
    private String mainImage;

    /**
     * Thai and English titles come as separate keys; the caller picks one by the app language.
     */
    @SerializedName("title_th")
    private String titleTh;

    @SerializedName("title_en")
    private String titleEn;

    /**
     * Descriptions follow the same two-language split as the titles.
     */
    @SerializedName("description_th")
    private String descriptionTh;

    @SerializedName("description_en")
    private String descriptionEn;

    /**
     * Null when the key is missing, so callers should check before iterating.
     */
    @SerializedName("slide_images")
    private List<String> slideImages;

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getTitleTh() {
        return titleTh;
    }

    public void setTitleTh(String titleTh) {
        this.titleTh = titleTh;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getDescriptionTh() {
        return descriptionTh;
    }

    public void setDescriptionTh(String descriptionTh) {
        this.descriptionTh = descriptionTh;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    /**
     * Returns the list Gson built, so changes made to it change this promotion.
     */
    public List<String> getSlideImages() {
        return slideImages;
    }

    public void setSlideImages(List<String> slideImages) {
        this.slideImages = slideImages;
    }
}
