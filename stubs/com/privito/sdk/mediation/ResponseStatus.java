// Stand-in for the ad SDK's failure status, which no registry serves: MainActivity only logs it,
// and the stand-in banner never fails.
package com.privito.sdk.mediation;

public class ResponseStatus {
}
