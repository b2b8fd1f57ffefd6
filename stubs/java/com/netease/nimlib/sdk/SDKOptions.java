// Stand-in for NetEase IM SDK's SDKOptions: the SDK can't be had here. The app passes null to
// NIMClient.init, so the stand-in reads no option.
package com.netease.nimlib.sdk;

public class SDKOptions {
}
