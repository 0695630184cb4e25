/*
 * Converts lengths, weights and distances between metric and imperial units. getUnit must run
 * first to load the user's stored choices into shared static flags, which getMeter and getKilogram
 * read.
 */
package com.f4c.base.framework.lenoveUI.setting;

import android.content.Context;

import com.f4c.base.framework.servers.DBUserApi;

import java.text.DecimalFormat;

/**
 * 单位转换工具类
 */
public class UnitUtil {
    public static boolean unit_length_Metric = true; //默认公制。
    public static boolean unit_weight_Metric = true; //默认公制。
    //获取公英制
    public static void getUnit(Context context){
        // Only "0" means metric; any other stored value, including null, selects imperial.
        unit_length_Metric = "0".equals(DBUserApi.getLengthUnit(context));
        unit_weight_Metric = "0".equals(DBUserApi.getWeightUnit(context));
    }
    // 厘米 i-->英寸
    public static int getMeter(int i) {
        if (!unit_length_Metric){
            // Truncates, so 170 cm gives 66; cmToInch adds 1 and gives 67.
            i = (int) (i * 0.3937);
        }
        return i;
    }
    public static int cmToInch(int i) {
        return (int) (i * 0.3937)+1;
    }
    public static int inchToCm(int i) {
        return (int) (i / 0.3937);
    }
    // KG 获取磅
    public static double getKilogram(double i) {
        if (!unit_weight_Metric){
            // Rounds to whole pounds: 70 kg gives 154.0.
            i = Math.round(i * 2.205);
        }
        return i;
    }
    public static double poundToKg(int i){
        return i / 2.205;
    }
    // km--> mi
    public static String KmToMi(double i) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(i * 0.621);
    }
    // mi--> km
    public static String MiToKm(double i) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(i / 0.621);
    }
}
