/*
 * Device and WebView details; DeviceInfoEncoder turns them into JSON, then Base64.
 */
package org.ixredor.upload

data class DeviceInfo(
    val brand: String,
    val model: String,
    val osVersion: String,
    val device: String,
    val product: String,
    val webViewVersion: String
)
