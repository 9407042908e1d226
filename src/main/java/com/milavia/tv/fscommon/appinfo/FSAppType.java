/*
 * Static holder set by init; getVmis_app returns the same name as getName, and getVmis_cl always
 * returns the fixed VMIS_CL value.
 */
package com.milavia.tv.fscommon.appinfo;

/**
 * 应用类型：编号和名称（如 aphone_v_life），以及 VMIS 请求用的 app、cl 参数
 */
public class FSAppType {

    private static final String VMIS_CL = "aphone";

    private static short sType;
    private static String sName;

    public static void init(short type, String name) {
        sType = type;
        sName = name;
    }

    public static short getType() {
        return sType;
    }

    public static String getName() {
        return sName;
    }

    public static String getVmis_app() {
        return sName;
    }

    public static String getVmis_cl() {
        return VMIS_CL;
    }
}
