// Stand-in for NetEase IM SDK's MsgAttachment: the SDK can't be had here (README); only the members
// this app uses.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * The app's own content attached to a message, sent as the JSON that toJson gives.
 */
public interface MsgAttachment extends Serializable {

    String toJson(boolean send);
}
