/*
 * Maps the same 19 string keys to two parallel values: an ASCII identifier in expressCode and a
 * Chinese display name in expressName, both filled once when the class loads. Several keys share a
 * value; for example, "21" and "25" both give "zhaijisong" and "宅急送". The getters return the
 * static HashMaps themselves, so a caller that changes a returned map changes it for every later
 * caller.
 */
package com.draranix.pssc.util;

import java.util.HashMap;
import java.util.Map;

public class ExpressUtil {

    private static Map<String, String> expressCode = new HashMap<String, String>();
    private static Map<String, String> expressName;

    static {
        expressCode.put("21", "zhaijisong");
        expressCode.put("25", "zhaijisong");
        expressCode.put("18", "ems");
        expressCode.put("19", "ems");
        expressCode.put("37", "shunfeng");
        expressCode.put("15", "yunda");
        expressCode.put("26", "zhongtong");
        expressCode.put("45", "guotongkuaidi");
        expressCode.put("38", "yuantong");
        expressCode.put("36", "quanfengkuaidi");
        expressCode.put("13", "cces");
        expressCode.put("20", "jiayunmeiwuliu");
        expressCode.put("24", "jiayunmeiwuliu");
        expressCode.put("22", "xinhongyukuaidi");
        expressCode.put("23", "xinhongyukuaidi");
        expressCode.put("32", "tonghetianxia");
        expressCode.put("35", "tonghetianxia");
        expressCode.put("33", "xingchengjibian");
        expressCode.put("46", "youshuwuliu");

        // This map must carry the same keys as expressCode; a key added to only one map makes a
        // lookup in the other return null.
        expressName = new HashMap<String, String>();
        expressName.put("21", "宅急送");
        expressName.put("25", "宅急送");
        expressName.put("18", "邮政EMS");
        expressName.put("19", "邮政EMS");
        expressName.put("37", "顺丰快递");
        expressName.put("15", "韵达快递");
        expressName.put("26", "中通快递");
        expressName.put("45", "国通快递");
        expressName.put("38", "圆通快递");
        expressName.put("36", "全峰快递");
        expressName.put("13", "CCES");
        expressName.put("20", "加运美");
        expressName.put("24", "加运美");
        expressName.put("22", "鑫飞鸿");
        expressName.put("23", "鑫飞鸿");
        expressName.put("32", "通和天下");
        expressName.put("35", "通和天下");
        expressName.put("33", "星辰急便");
        expressName.put("46", "优速快递");
    }

    public static Map<String, String> getExpressName() {
        return expressName;
    }

    public static Map<String, String> getExpressCode() {
        return expressCode;
    }
}
