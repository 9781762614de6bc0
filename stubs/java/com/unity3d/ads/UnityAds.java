// Stand-in for the Unity Ads SDK: the finish states and error kinds its listeners report.
package com.unity3d.ads;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    /**
     * Holds only some of the error kinds in the SDK's enum.
     */
    public enum UnityAdsError { NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR }

    private UnityAds() {
    }
}
