/*
 * Static helpers that turn raw device bytes and strings into values for storage and statistics.
 * splitData cuts byte lists into fixed-length int chunks, and one of the parser overloads decodes
 * each chunk into a ParserData. A ParserData holds a 30-bit second count, a 2-bit flag and one or
 * two values, and transformTime turns the second count into a Date. classifyData groups monitor
 * blocks by header type, and parseBtDevVer splits a version string into its parts. The distance
 * and calorie formulas chain step count, height and weight.
 */
package com.f4c.base.framework.models.database;

import android.support.annotation.NonNull;

import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.entity.Sport;
import com.f4c.base.framework.models.newwork.response.UserInfodata;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FBDBTools {

    /**
     * 将给定的数据进行指定长度的划分
     *
     * @param data    给定数据
     * @param splitLe 划分长度
     * @return 划分后数据
     */
    public static List<int[]> splitData(List<Byte> data, int splitLe) {
        // Starts null, but the first index is 0, so a chunk is always created before the first
        // write.
        int[] tempDatas = null;
        List<int[]> splitData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Each multiple of splitLe opens a new zero-filled chunk, so a trailing partial chunk
            // keeps zeros in its unfilled slots: 10 bytes with splitLe 4 give chunks of 4, 4 and 2
            // bytes plus two zeros. splitLe must be positive, as i % 0 throws ArithmeticException;
            // empty data gives an empty list.
            if (i % splitLe == 0) {
                tempDatas = new int[splitLe];
                splitData.add(tempDatas);
            }
            // Masking with 0xff turns the signed byte into 0..255, so 0xFE is stored as 254 rather
            // than -2.
            tempDatas[i % splitLe] = data.get(i).intValue() & 0xff;
        }
        return splitData;
    }

    /**
     * 历史数据解析：4 字节时间（最高 2 位为 flag），1 字节 value，1 字节 value1
     *
     * @param data 需要解析的数据
     * @return 解析出来的数据
     */
    public static ParserData parser(int[] data) {
        int second = 0;
        // The flag is the top two bits of the first byte, read before they are masked out of the
        // time.
        int flag = data[0] >> 6 & 3;
        int idx = 0;
        // Each pass takes two bytes as a 16-bit half and advances idx by two, so two passes read
        // bytes 0..3 big-endian and leave idx at 4 for the value bytes.
        for (idx = 0; idx < 4; idx++) {
            second = (second << 16) | ((data[idx] << 8) | (data[idx + 1]));
            idx++;
        }
        // Clearing the two flag bits leaves a 30-bit second count.
        second = (second & 0x3FFFFFFF);

        // Bytes 4 and 5 are single-byte values, so the chunk needs at least six entries.
        int value = (data[idx++]);
        int value1 = (data[idx++]);

        ParserData parserData = new ParserData();
        parserData.flag = flag;
        parserData.secondTime = second;
        parserData.value = value;
        parserData.value1 = value1;
        return parserData;
    }

    /**
     * 数据解析：4 字节时间（最高 2 位为 flag），2 字节 value；
     * withDuration 时再跟 2 字节时长，否则全为 0xFF 的数据返回 null
     *
     * @param data 需要解析的数据
     * @return 解析出来的数据
     */
    public static ParserData parser(int[] data, boolean withDuration) {
        // Without duration, a chunk whose every entry is 0xFF is treated as an end marker and
        // yields null, which callers must check; with duration this check is skipped.
        if (!withDuration) {
            boolean dayend = true;
            for (int value : data) {
                if (value != 0xff) {
                    dayend = false;
                    break;
                }
            }
            if (dayend) {
                return null;
            }
        }
        int second = 0;
        int duration = 0;
        int flag = data[0] >> 6 & 3;
        int idx = 0;
        for (idx = 0; idx < 4; idx++) {
            second = (second << 16) | ((data[idx] << 8) | (data[idx + 1]));
            idx++;
        }
        second = (second & 0x3FFFFFFF);//清除时间最高 2 位的 flag

        // value is bytes 4 and 5 big-endian, e.g. 0x01 and 0x2C give 300; with duration, bytes 6
        // and 7 form the duration stored in value1, otherwise value1 is 0.
        int value = (data[idx++] << 8) | data[idx++];
        if (withDuration) {
            duration = (data[idx++] << 8) | data[idx++];
        }
        ParserData parserData = new ParserData();
        parserData.flag = flag;
        parserData.secondTime = second;
        parserData.value = value;
        parserData.value1 = duration;
        return parserData;
    }

    public static Date transformTime(long second) {
        // The second count is scaled to milliseconds and shifted by fixed offsets of 1262275200
        // seconds and 28800000 ms; the long operands keep the products from overflowing int.
        long timeInMillisecond = second * 1000 + 1262275200 * 1000L + 28800000L;
        return new Date(timeInMillisecond);
    }

    /**
     * Decoded record; compareTo orders records by secondTime ascending, so sorting a list puts
     * them in time order.
     */
    public static class ParserData implements Comparable<ParserData> {
        public int flag;
        public long secondTime;
        public int value;
        public int value1;

        @Override
        public int compareTo(@NonNull ParserData another) {
            return Long.valueOf(secondTime).compareTo(another.secondTime);
        }
    }

    /**
     * Blocks with null or empty data are dropped; the rest are grouped by header.type, each list
     * keeping the input order.
     */
    public static HashMap<Integer, ArrayList<BleTools.MonitorData>> classifyData(List<BleTools.MonitorData> realData) {
        HashMap<Integer, ArrayList<BleTools.MonitorData>> dataGroupByType = new HashMap<>();
        for (BleTools.MonitorData blocks : realData) {
            if (blocks.data != null && blocks.data.size() > 0) {
                LogUtil.i("one data block header = " + blocks.header.original.replace("\r\n", "") + "data size = " + blocks.data.size());
                ArrayList<BleTools.MonitorData> typeData = dataGroupByType.get(blocks.header.type);
                if (typeData == null) {
                    typeData = new ArrayList<>();
                    typeData.add(blocks);
                    dataGroupByType.put(blocks.header.type, typeData);
                } else {
                    typeData.add(blocks);
                }
            }
        }
        return dataGroupByType;
    }

    //解析蓝牙版本号
    public static BtDevVersion parseBtDevVer(String data) {
        if (StringUtil.isBlank(data)) {
            return null;
        }
        BtDevVersion version = new BtDevVersion();
        String[] vers;

        String deviceNameVer = data;
        // A comma takes precedence over dots as separator: "A,12,006" gives name A, code 12 and
        // marks 006, while "V1.2" gives name V1, code 2 and the old marks code.
        if (deviceNameVer.contains(",")) {
            vers = deviceNameVer.split(",");
        } else {
            vers = deviceNameVer.split("\\.");
        }

        version.verName = vers[0];
        if (vers.length > 1) {
            // A split with exactly two parts has no marks code and uses the old marks code. A
            // version with no separator uses verName as verCode and the old marks code.
            version.verCode = vers[1];
            version.marksCode = vers.length > 2 ? vers[2] : BtDevVersion.OLD_MARKS_VERSION_CODE;
        } else {
            version.verCode = version.verName;
            version.marksCode = BtDevVersion.OLD_MARKS_VERSION_CODE;
        }


        return version;
    }

    public static class BtDevVersion {
        public static final int NEW_MARKS_VERSION_CODE = 6;

        public static final String OLD_MARKS_VERSION_CODE = "001";

        public String verName;
        public String verCode;

        public String marksCode;
    }

    /**
     * Returns true if any one of birthday, sex code, height or weight is blank.
     */
    public static boolean isEntityBlank(UserInfodata mUser) {
        boolean blankBirthday = StringUtil.isBlank(mUser.getBirthday());
        boolean blackGender = StringUtil.isBlank(mUser.getSexCode());
        boolean blankHeight = StringUtil.isBlank(mUser.getHeight());
        boolean blankWeight = StringUtil.isBlank(mUser.getWeight());

        return blankBirthday || blackGender || blankHeight || blankWeight;
    }

    // 由步数和身高计算
    public static float getDistanceByStep(long step, int height) {
        // Step length is height divided by 3 and then by 100; height 180 gives 0.6 per step, so
        // 1000 steps give 600.
        double step_length_m = height / 3.0 / 100;
        return (float) (step_length_m * step);
    }

    // 通过距离和用户体重计算热量值
    public static float getCalorie(double wight, float dis) {
        // Weight is scaled by 2.21, then multiplied by 0.708 and by distance over 1000: weight 60
        // and distance 600 give 60 × 2.21 × 0.708 × 0.6 ≈ 56.3.
        wight *= 2.21;
        double met = 0.708;
        return (float) (wight * met * (dis / 1000.0));
    }

    /**
     * Writes start and end time, step count, time and type code as one multi-line info log entry.
     */
    public static void logSport(Sport sport) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("sport.getStartTime()=" + SystemContant.timeFormat8.format(sport.getStartTime()));
        stringBuffer.append("\n");
        stringBuffer.append("sport.getEndTime()=" + SystemContant.timeFormat8.format(sport.getEndTime()));
        stringBuffer.append("\n");
        stringBuffer.append("sport.getStepCount()=" + sport.getStepCount());
        stringBuffer.append("\n");
        stringBuffer.append("sport.getTime()=" + sport.getTime());
        stringBuffer.append("\n");
        stringBuffer.append("sport.getTypeCode()=" + sport.getTypeCode());

        LogUtil.i(stringBuffer.toString());
    }
}
