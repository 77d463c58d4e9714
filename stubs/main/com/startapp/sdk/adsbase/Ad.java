// Stand-in for the StartApp SDK, an ad service on no registry here: an ad that listeners receive.
package com.startapp.sdk.adsbase;

public class Ad {
}
