/*
 * Turns a list of timestamped sleep blocks into one summary for the longest sleep.
 * analyzeSleepRawData runs in stages: sort by time, split into groups at each start-type block,
 * and drop groups shorter than baseDuration (3600000 ms, one hour). It then merges neighbours
 * whose gap is within baseInterval (1200000 ms, 20 minutes), keeps the longest, and walks its
 * blocks into state runs and per-state minute totals. Order is the comparator for the sort; log
 * and logA only write each stage to the log.
 */
package com.f4c.base.framework.lenoveUI.sleepF8;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * F8睡眠算法
 */
public class SleepAlgorithmF8 {
    private static final String TAG = "SleepAlgorithmF8";
    //  由于硬件检测睡眠有误差，所以参数取宽时间
    // 认为是一段睡眠的最小持续时间
    private double baseDuration =3600*1000;
    // 认为是同一段睡眠的最大间隔时间
    private double baseInterval =1200*1000;

    /**
     * Builds one message from the prefix plus one line per block, giving time, type and value, and
     * writes it in a single info log call tagged with TAG.
     */
    private void log(String log, List<DSBLESleepBlock> dsbleSleepBlockList) {
        for (int i = 0; i < dsbleSleepBlockList.size(); i++) {
            DSBLESleepBlock dsbleSleepBlock = dsbleSleepBlockList.get(i);
            log += "\n";
            log += dsbleSleepBlock.time + "," + dsbleSleepBlock.type + ","
                    + dsbleSleepBlock.value;
        }
        LogUtil.i(TAG + log);
    }

    /**
     * Logs each group in turn, labelled with its position in the list.
     */
    private void logA(List<List<DSBLESleepBlock>> data) {
        for (int i = 0; i < data.size(); i++) {
            log("第" + i + "块数据", data.get(i));
        }

    }

    /**
     * Returns null when rawData is empty, when no group lasts at least baseDuration, or when the
     * chosen span has one block or fewer. rawData is sorted in place, and merging appends to the
     * group lists built here, so the caller sees its list reordered.
     */
    public DSBLESleepInfo analyzeSleepRawData(List<DSBLESleepBlock> rawData) {
        DSBLESleepInfo dsbleSleepInfo = null;
        // 空数据
        if (rawData.isEmpty()) {
            return dsbleSleepInfo;
        }
        // 排序(按照录入睡眠时间的前后)
        Collections.sort(rawData, new Order());
        log("排序后的数据", rawData);

        int i;
        // 分成多个睡眠块, 每个睡眠块有自己的开始状态和结束状态
        List<List<DSBLESleepBlock>> originSleeps = new ArrayList<List<DSBLESleepBlock>>();
        List<DSBLESleepBlock> blocks = new ArrayList<DSBLESleepBlock>();
        // A start-type block closes the current group and opens a new one; blocks before the first
        // start stay in the first group. E.g. types start, x, end, start, end give two groups of
        // three and two blocks.
        for (i = 0; i < rawData.size(); i++) {
            if (rawData.get(i).type == DSBLESleepBlockType.start) {
                if (blocks.size() > 0) {
                    // 把每次开始到结束的一块睡眠记录存入blocks
                    originSleeps.add(blocks);
                    // 打印
                    log("blocks", blocks);
                }
                // 清空继续存储下一个睡眠块
                blocks = new ArrayList<DSBLESleepBlock>();
            }
            blocks.add(rawData.get(i));
            // No later start closes the final group, so it is stored here.
            if (i == rawData.size() - 1) {
                // 把最后一次开始到结束的睡眠记录存入
                if (blocks.size() > 0) {
                    originSleeps.add(blocks);
                }
            }
        }
        LogUtil.i(TAG + "==睡眠分块");

        logA(originSleeps);
        // 只保留持续不小于1小时的睡眠块
        List<List<DSBLESleepBlock>> durationOriginSleeps = new ArrayList<List<DSBLESleepBlock>>();
        for (List<DSBLESleepBlock> os : originSleeps) {
            // After the sort the first block is earliest and the last is latest, so this
            // difference is the group's span; exactly 3600000 ms passes.
            if (os.get(os.size() - 1).time.getTime() - os.get(0).time.getTime() >= baseDuration)
                durationOriginSleeps.add(os);
        }
        if (durationOriginSleeps.size() == 0) {
            return dsbleSleepInfo;
        }

        LogUtil.i(TAG + "==过滤" + " 小于 " + "60分钟" + "的小段睡眠 ");
        logA(durationOriginSleeps);

        // 间隔不超过20分钟的相邻睡眠块合并为一段
        List<List<DSBLESleepBlock>> intervalOriginSleeps = new ArrayList<List<DSBLESleepBlock>>();
        // os1 is the open group being grown; each later group either joins it or, past the gap
        // limit, closes it and becomes the new open group.
        List<DSBLESleepBlock> os1 = durationOriginSleeps.get(0);
        if (durationOriginSleeps.size() == 1) {
            intervalOriginSleeps.add(os1);
        } else {
            for (i = 1; i < durationOriginSleeps.size(); i++) {
                List<DSBLESleepBlock> os2 = durationOriginSleeps.get(i);
                // Gap in ms from the open group's last block to the next group's first. E.g. an
                // end at 01:00 and a start at 01:15 give 900000, within 1200000, so they merge.
                int internal = (int) (os2.get(0).time.getTime() - os1.get(
                        os1.size() - 1).time.getTime());
                if (internal <= baseInterval) {
                    // A positive gap gets an awake block at the next group's start, so the gap is
                    // counted as awake time later; touching or overlapping groups merge without
                    // one.
                    if (internal > 0) {
                        DSBLESleepBlock block = new DSBLESleepBlock(
                                os2.get(0).time, DSBLESleepType.awake);
                        os1.add(block);
                    }
                    os1.addAll(os2);
                    // The open group is stored only when a gap closes it or when the loop ends on
                    // it.
                    if (i == durationOriginSleeps.size() - 1) {
                        intervalOriginSleeps.add(os1);
                    }
                } else {
                    // Gap too long: the open group is final. If this is the last group it is
                    // stored now too, since no later pass will store it.
                    intervalOriginSleeps.add(os1);
                    // 后续睡眠块与当前块比较间隔
                    os1 = os2;
                    if (i == durationOriginSleeps.size() - 1) {
                        intervalOriginSleeps.add(os2);
                    }
                }
            }
        }
        LogUtil.i(TAG + "==合并睡眠 小于间隔" + "20分钟");
        logA(intervalOriginSleeps);

        // 【最长睡眠段】取最长睡眠段
        List<DSBLESleepBlock> okSleep = intervalOriginSleeps.get(0);
        for (i = 1; i < intervalOriginSleeps.size(); i++) {
            List<DSBLESleepBlock> os = intervalOriginSleeps.get(i);
            // Spans compare as last minus first time; strict greater-than keeps the earlier of two
            // equal spans.
            if (os.get(os.size() - 1).time.getTime() - os.get(0).time.getTime() > okSleep
                    .get(okSleep.size() - 1).time.getTime()
                    - okSleep.get(0).time.getTime()) {
                okSleep = os;
            }
        }
        log("==取最长的一段睡眠: ", okSleep);

        if (okSleep.size() <= 1) {
            return dsbleSleepInfo;
        }

        // 【建立睡眠信息】
        dsbleSleepInfo = new DSBLESleepInfo(okSleep.get(0).time,
                okSleep.get(okSleep.size() - 1).time);

        List<DSBLESleepState> sleepStates = new ArrayList<DSBLESleepState>();


        double wake = 0;
        double light = 0;
        double deep = 0;

        DSBLESleepState lastState = null;
        // Each block moves the open run's end to its own time. The run is closed, stored and added
        // to its state's total when the state changes or at the last block. E.g. light at 0:00,
        // light at 0:30, deep at 1:00 and awake at 2:00 give a 60-minute light run and a 60-minute
        // deep run.
        for (i = 0; i < okSleep.size(); i++) {
            // Only light and deep keep their value; every other value counts as awake.
            DSBLESleepType state = DSBLESleepType.awake;
            switch (okSleep.get(i).value) {
                case light:
                    state = DSBLESleepType.light;
                    break;
                case deep:
                    state = DSBLESleepType.deep;
                    break;
                default:
                    break;
            }
            if (lastState != null) {
                lastState.endTime = okSleep.get(i).time;
                // The last block closes the open run whatever its own state is, so that state is
                // never counted.
                if (i == okSleep.size() - 1) { // 最后一块数据加入睡眠块，并计算时间
                    sleepStates.add(lastState);
                    double time = lastState.endTime.getTime()
                            - lastState.beginTime.getTime();
                    switch (lastState.state) {
                        case light:
                            light += time;
                            break;
                        case deep:
                            deep += time;
                            break;
                        case awake:
                            wake += time;
                            break;
                        default:
                            break;
                    }
                } else if (lastState.state != state) {
                    // 状态变化, 加入睡眠块，并计算时间
                    sleepStates.add(lastState);
                    double time = lastState.endTime.getTime()
                            - lastState.beginTime.getTime();
                    switch (lastState.state) {
                        case light:
                            light += time;
                            break;
                        case deep:
                            deep += time;
                            break;
                        case awake:
                            wake += time;
                            break;
                        default:
                            break;
                    }
                    // The new run starts where the closed one ended, so runs join without gaps.
                    lastState = new DSBLESleepState(okSleep.get(i).time,
                            okSleep.get(i).time, state);
                }
            } else {
                // 重新创建sleepState
                lastState = new DSBLESleepState(okSleep.get(i).time,
                        okSleep.get(i).time, state);
            }
        }

        dsbleSleepInfo.sleepStates = sleepStates;
        // Totals are in ms; dividing by 60000 and casting to int drops the remainder, e.g. 5399999
        // ms gives 89 minutes.
        dsbleSleepInfo.lightSleepDuration = (int) (light / 60.0 / 1000.F);
        dsbleSleepInfo.deepSleepDuration = (int) (deep / 60.0 / 1000.F);
        dsbleSleepInfo.awakeDuration = (int) (wake / 60.0 / 1000.F);

        // 打印
        LogUtil.i(TAG + "==睡眠结果: \n" + dsbleSleepInfo.beginTime + "\n"
                + dsbleSleepInfo.endTime + "\n" + "深睡：" + dsbleSleepInfo.deepSleepDuration + "\n"
                + "浅睡：" + dsbleSleepInfo.lightSleepDuration + "\n" + "清醒："
                + dsbleSleepInfo.awakeDuration);

        return dsbleSleepInfo;
    }


    class Order implements Comparator<DSBLESleepBlock> {

        @Override
        public int compare(DSBLESleepBlock lBlock, DSBLESleepBlock rBlock) {

            // Earlier time sorts first; for equal times, the lower type index sorts first.
            int time = (int) (lBlock.time.getTime() - rBlock.time.getTime());

            if (time == 0) { // 同一时间，按start，value和end顺序
                time = lBlock.type.getIndex() - rBlock.type.getIndex();
            }
            return time;
        }

    }
}
