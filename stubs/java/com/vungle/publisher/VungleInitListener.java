// Stand-in for the Vungle ad SDK: told whether VunglePub.init succeeded.
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable throwable);
}
