// Stand-in for Google Play services' API descriptor (play-services-base), used by the sign-in stand-in.
// Names an API that a GoogleApiClient is built with; O is the type of the options passed along with it.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
