// Stand-in for the Vungle ad SDK: playback options; here the texts of the dialog that asks whether to
// close a rewarded video early (never shown, since the stand-in video always plays to the end).
package com.vungle.publisher;

public class AdConfig {

    String cancelDialogTitle;
    String cancelDialogBodyText;
    String cancelDialogCloseButtonText;
    String cancelDialogKeepWatchingButtonText;

    public void setIncentivizedCancelDialogTitle(String title) {
        cancelDialogTitle = title;
    }

    public void setIncentivizedCancelDialogBodyText(String bodyText) {
        cancelDialogBodyText = bodyText;
    }

    public void setIncentivizedCancelDialogCloseButtonText(String closeButtonText) {
        cancelDialogCloseButtonText = closeButtonText;
    }

    public void setIncentivizedCancelDialogKeepWatchingButtonText(String keepWatchingButtonText) {
        cancelDialogKeepWatchingButtonText = keepWatchingButtonText;
    }
}
