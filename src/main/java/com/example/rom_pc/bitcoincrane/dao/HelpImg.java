/*
 * Gathers the image strings from a list of help-image responses into one serializable holder. The
 * constructor is private, so fromPojo is the only way to create one.
 */
package com.example.rom_pc.bitcoincrane.dao;

import com.example.rom_pc.bitcoincrane.network.pojo.HelpImgPojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HelpImg implements Serializable {

    private List<String> imgs;

    private HelpImg() {

    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public static HelpImg fromPojo(List<HelpImgPojo> pojo) {
        HelpImg helpImg = new HelpImg();
        List<String> imgs = new ArrayList<>();
        // Output order follows the input list. An empty list gives an empty result, and a null
        // list throws.
        for (HelpImgPojo s : pojo) {
            imgs.add(s.img);
        }
        helpImg.setImgs(imgs);
        return helpImg;
    }

}
