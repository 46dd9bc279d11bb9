/*
 * JPush message receiver that overrides nothing, so every callback keeps its base behavior.
 */
package com.alvivio.Tools;

import cn.jpush.android.service.JPushMessageReceiver;

public class ReceiverJPMess extends JPushMessageReceiver {
}
