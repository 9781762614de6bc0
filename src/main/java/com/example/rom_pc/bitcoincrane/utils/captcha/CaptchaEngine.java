/*
 * Builds a captcha of four random digits from 0 to 9 and checks a typed answer against them. Each
 * digit is wrapped in a CaptchaNumber that also carries its display image. Callers get an instance
 * from create(), show the images from getCaptchaNumbers(), then pass the user's input to isValid.
 */
package com.example.rom_pc.bitcoincrane.utils.captcha;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CaptchaEngine {

    private List<CaptchaNumber> captchaNumbers = new ArrayList<>();


    public static CaptchaEngine create(){
        return new CaptchaEngine();
    }

    private CaptchaEngine() {
        Random r = new Random();
        captchaNumbers.add(CaptchaNumber.create(r.nextInt(10)));
        captchaNumbers.add(CaptchaNumber.create(r.nextInt(10)));
        captchaNumbers.add(CaptchaNumber.create(r.nextInt(10)));
        captchaNumbers.add(CaptchaNumber.create(r.nextInt(10)));
    }

    public boolean isValid(String value){
        StringBuilder stringBuilder = new StringBuilder();
        for(CaptchaNumber captchaNument : captchaNumbers) {
            stringBuilder.append(captchaNument.getNumberStr());
        }
        // The expected answer is the digits joined in list order, so 3, 0, 7, 1 gives "3071" and
        // the leading or inner zero must be typed. TextUtils.equals returns false for null input
        // here, because the built string is never null.
        return TextUtils.equals(stringBuilder.toString(), value);
    }

    public List<CaptchaNumber> getCaptchaNumbers() {
        // Returns the internal list itself, so a caller that changes it also changes what isValid
        // expects.
        return captchaNumbers;
    }
}
