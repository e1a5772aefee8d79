/*
 * Empty interface whose instance AdSDK.Init stores in AdSDK.obs.
 */
package com.prilalor.adsdk;

public interface AdSDKObs 
{
}
