package com.alvivio.Tools;

import cn.jpush.android.service.JCommonService;

/**
 * JPush 后台
 */
public class JService extends JCommonService {
}
