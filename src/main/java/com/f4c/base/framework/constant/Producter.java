/*
 * Maps device model strings to three-digit manufacturer codes and back, and sorts models into
 * families and feature sets by exact, case-sensitive string comparison. The constants hold the
 * strings that are compared, and these do not always follow the constant names: product_B107, for
 * example, holds "POLATB103". Every predicate returns false for null, while both conversion
 * methods need a non-null argument. Codes go out zero-padded and come back in as any numeric
 * string, so the two conversions round-trip for each model that has a code.
 */
package com.f4c.base.framework.constant;

public class Producter {

    /**
     * product_test has no manufacturer code, yet it is listed as supported and counts as a B52
     * model.
     */
    public static final String product_test = "B515";// B515
    public static final String product_b521 = "B521";
    public static final String product_b522 = "B522";
    public static final String product_b521a = "B521A";
    public static final String product_b522a = "B522A";
    public static final String product_b502 = "B502";
    public static final String product_b502a = "B502A";
    public static final String product_WL = "WL010";
    public static final String product_b103 = "B103";
    public static final String product_fbc = "FITBANDC";
    public static final String product_lev01 = "LEV01";


    public static final String product_hyx = "HYX";

    public static final String product_B107 = "POLATB103";
    public static final String product_B533 = "SPRINT HR";
    public static final String product_B535 = "RunFit";
    public static final String product_B540 = "SB-310";

    public static final String product_R23 = "R23";

    public static final String product_RSBand = "Wave Fit";
    public static final String product_RSBand2 = "Wave Fit2";

    public static final String product_F4c = "Fitband4S";
    public static final String product_F2d = "Grand4";
    public static final String product_F2S = "Fitband2S";

    public static final String product_F8 = "FitbandF8";

    /**
     * Checks each model in turn and returns the first match; a model with no code, such as
     * product_test or an unknown string, yields the empty string, and a null argument throws
     * NullPointerException at the first equals call.
     */
    public static String deviceTypeToManufacturer(String deviceType) {
        if(deviceType.equals(product_hyx)) return "004";
        if(deviceType.equals(product_fbc)) return "006";
        if(deviceType.equals(product_lev01)) return "007";
        if(deviceType.equals(product_b103)) return "014";
        if(deviceType.equals(product_b522)) return "015";
        if(deviceType.equals(product_b521)) return "016";
        if(deviceType.equals(product_b502)) return "017";
        if(deviceType.equals(product_b521a)) return "018";
        if(deviceType.equals(product_b522a)) return "019";
        if(deviceType.equals(product_b502a)) return "020";
        if(deviceType.equals(product_WL)) return "022";
        if(deviceType.equals(product_R23)) return "023";
        if(deviceType.equals(product_B533)) return "025";
        if(deviceType.equals(product_B535)) return "027";
        if(deviceType.equals(product_B107)) return "029";
        if(deviceType.equals(product_B540)) return "030";
        if(deviceType.equals(product_F4c)) return "033";
        if(deviceType.equals(product_F2d)) return "034";
        if(deviceType.equals(product_F2S)) return "047";

        if(deviceType.equals(product_RSBand)) return "042";
        if(deviceType.equals(product_RSBand2)) return "060";
        if(deviceType.equals(product_F8)) return "065";

        return "";
    }

    public static String manufacturerToDeviceType(String manufacturer) {
        // Integer.valueOf accepts the zero-padded form, so "042" parses to 42 and returns
        // product_RSBand; a non-numeric or null string throws NumberFormatException.
        Integer code = Integer.valueOf(manufacturer);
        // code is unboxed for each ==, so these compare values, not references.
        if(code == 4) return product_hyx;
        if(code == 6) return product_fbc;
        if(code == 7) return product_lev01;
        if(code == 14) return product_b103;
        if(code == 15) return product_b522;
        if(code == 16) return product_b521;
        if(code == 17) return product_b502;
        if(code == 18) return product_b521a;
        if(code == 19) return product_b522a;
        if(code == 20) return product_b502a;
        if(code == 22) return product_WL;
        if(code == 23) return product_R23;
        if(code == 25) return product_B533;
        if(code == 27) return product_B535;
        if(code == 29) return product_B107;
        if(code == 30) return product_B540;
        if(code == 33) return product_F4c;
        if(code == 34) return product_F2d;
        if(code == 47) return product_F2S;
        if(code == 42) return product_RSBand;
        if(code == 60) return product_RSBand2;
        if(code == 65) return product_F8;
        // Any number without a match falls back to product_b521 rather than failing.
        return product_b521;
    }

    public static String[] getSupportDevice(){
        // Builds a new array on every call, so callers may change it without affecting later
        // results; it lists the 18 B52 models plus product_b103 and product_B107, and leaves out
        // product_hyx, product_fbc and product_lev01.
        return new String[]{
                product_b521,
                product_b103,
                product_b522,
                product_b502,
                product_b522a,
                product_WL,
                product_b502a,
                product_B540,
                product_b521a,
                product_test,
                product_R23,
                product_B533,
                product_B535,
                product_B107,
                product_F4c,
                product_F2d,
                product_F2S,
                product_RSBand,
                product_RSBand2,
                product_F8
        };
    }

    /**
     * The 18 models accepted here are exactly the supported list minus product_b103 and
     * product_B107, and none of them is in isB10Set.
     */
    public static boolean isB52Set(String deviceType) {
        if(deviceType == null) return false;
        if (deviceType.equals(Producter.product_b521) || deviceType.equals(Producter.product_b522)
                || deviceType.equals(Producter.product_b502) || deviceType.equals(Producter.product_b521a)
                || deviceType.equals(Producter.product_WL) || deviceType.equals(Producter.product_b522a)
                || deviceType.equals(Producter.product_b502a) || deviceType.equals(Producter.product_B540)
                || deviceType.equals(Producter.product_R23) || deviceType.equals(Producter.product_test)
                || deviceType.equals(Producter.product_B535) || deviceType.equals(Producter.product_B533)
                || deviceType.equals(Producter.product_F4c) || deviceType.equals(Producter.product_F2d)
                || deviceType.equals(Producter.product_F2S) || deviceType.equals(Producter.product_RSBand)
                || deviceType.equals(Producter.product_RSBand2) || deviceType.equals(Producter.product_F8)
            ){
            return true;
        }
        return false;
    }

    public static boolean isB10Set(String deviceType) {
        if(deviceType == null) return false;
        // product_lev01 is in this family but not in getSupportDevice, and product_hyx and
        // product_fbc belong to neither family.
        if(deviceType.equals(Producter.product_lev01) || deviceType.equals(Producter.product_b103) || deviceType.equals(Producter.product_B107)){
            return true;
        }
        return false;
    }

    public static boolean hasNoSleep(String deviceType) {
        if(deviceType == null) return false;
        // Only product_lev01 is reported as lacking sleep; every other value, null included,
        // returns false.
        if(deviceType.equals(Producter.product_lev01)){
            return true;
        }
        return false;
    }

    public static boolean hasHeartRate(String deviceType) {
        if(deviceType == null) return false;
        // The B52 models minus product_b522, product_b522a, product_test and product_B535; no B10
        // model is included.
        if(deviceType.equals(Producter.product_b521) || deviceType.equals(Producter.product_b502) ||
                deviceType.equals(Producter.product_B540) || deviceType.equals(Producter.product_b521a) ||
                deviceType.equals(Producter.product_WL) || deviceType.equals(Producter.product_b502a) ||
                deviceType.equals(Producter.product_R23) || deviceType.equals(Producter.product_B533) ||
                deviceType.equals(Producter.product_F4c) || deviceType.equals(Producter.product_F2d)||
                deviceType.equals(Producter.product_F2S) || deviceType.equals(Producter.product_RSBand)||
                deviceType.equals(Producter.product_RSBand2) || deviceType.equals(Producter.product_F8)
                ){
            return true;
        }
        return false;
    }

    public static boolean hasBloodPressure(String deviceType) {
        if(deviceType == null) return false;
        // Only product_F8 reports blood pressure.
        if(deviceType.equals(Producter.product_F8)){
            return true;
        }
        return false;
    }
}
