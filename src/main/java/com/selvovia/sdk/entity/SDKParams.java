package com.selvovia.sdk.entity;

/**
 * Channel parameters for initSDK.
 */
public class SDKParams {
}
