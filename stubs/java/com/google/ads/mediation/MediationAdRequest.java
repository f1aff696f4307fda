// Stand-in for the old mediation API's MediationAdRequest (opaque here).
package com.google.ads.mediation;

public class MediationAdRequest {
}
