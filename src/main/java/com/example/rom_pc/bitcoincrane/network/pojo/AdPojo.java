/*
 * Data holder for one ad: its link, texts, media links, action text, integer rating and country
 * code.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

public class AdPojo {
    public String adLink;
    public String adTitle;
    public String adDescription;
    public String adImg;
    public String adLogo;
    public String adVideo;
    public String adAction;
    public int adRating;
    public String countryCode;
}
