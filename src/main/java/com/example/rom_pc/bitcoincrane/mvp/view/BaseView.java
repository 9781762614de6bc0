/*
 * Root view contract; each screen contract here extends it so presenters can get a Context.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
