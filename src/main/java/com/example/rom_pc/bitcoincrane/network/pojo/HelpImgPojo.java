/*
 * Holds a single image link string, img, and no other fields.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

public class HelpImgPojo {

    /**
     * img : https://steemitimages.com/0x0/https://steemitimages.com/DQmbkYVNkaQr3aANMPqn5aGmrQ5dha9yKDhfyg5SvCaoy2x/image.png
     */

    public String img;
}
