// Stand-in for the Unity Ads SDK (Unity services core): the error kinds initialization can report.
package com.unity3d.services;

public final class UnityServices {

    public enum UnityServicesError { INVALID_ARGUMENT, INIT_SANITY_CHECK_FAIL }

    private UnityServices() {
    }
}
