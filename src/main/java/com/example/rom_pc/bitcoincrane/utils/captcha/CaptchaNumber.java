/*
 * Pairs one digit with a drawable that is chosen at random from two image styles for that digit.
 * As a result, the same digit can look different from one captcha to the next. The image is picked
 * once, during construction, and then stays fixed. getNumberStr supplies the text that
 * CaptchaEngine joins when it checks an answer.
 */
package com.example.rom_pc.bitcoincrane.utils.captcha;

import androidx.annotation.DrawableRes;

import com.example.rom_pc.bitcoincrane.R;

import java.util.Random;

public class CaptchaNumber {

    private int number;

    @DrawableRes
    private int res;

    public static CaptchaNumber create(int number){
        return new CaptchaNumber(number);
    }

    private CaptchaNumber(int number) {
        this.number = number;
        initRes(number);
    }

    /**
     * For each digit from 0 to 9, a coin flip picks either the rounded_figure image or the circele
     * image of that same digit. A value outside 0 to 9 matches no branch, so res keeps its default
     * of 0.
     */
    private void initRes(int number){
        Random r = new Random();
        if(number == 0){
            res = r.nextBoolean() ? R.drawable.rounded_figure0 : R.drawable.circele0;
        } else if(number == 1){
            res = r.nextBoolean() ? R.drawable.rounded_figure1 : R.drawable.circele1;
        } else if(number == 2){
            res = r.nextBoolean() ? R.drawable.rounded_figure2 : R.drawable.circele2;
        } else if(number == 3){
            res = r.nextBoolean() ? R.drawable.rounded_figure3 : R.drawable.circele3;
        } else if(number == 4){
            res = r.nextBoolean() ? R.drawable.rounded_figure4 : R.drawable.circele4;
        } else if(number == 5){
            res = r.nextBoolean() ? R.drawable.rounded_figure5 : R.drawable.circele5;
        } else if(number == 6){
            res = r.nextBoolean() ? R.drawable.rounded_figure6 : R.drawable.circele6;
        } else if(number == 7){
            res = r.nextBoolean() ? R.drawable.rounded_figure7 : R.drawable.circele7;
        } else if(number == 8){
            res = r.nextBoolean() ? R.drawable.rounded_figure8 : R.drawable.circele8;
        } else if(number == 9){
            res = r.nextBoolean() ? R.drawable.rounded_figure9 : R.drawable.circele9;
        }
    }

    public int getNumber() {
        return number;
    }

    /**
     * String.valueOf turns a value from 0 to 9 into exactly one character, so 0 becomes "0". This
     * keeps the joined answer four characters long.
     */
    public String getNumberStr(){
        return String.valueOf(number);
    }

    /**
     * Returns the image chosen in initRes. It is the same on every call for this object.
     */
    @DrawableRes
    public int getDrawableRes() {
        return res;
    }
}
