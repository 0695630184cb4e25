/*
 * Turns sleep samples into comma-separated sleep-segment strings. buildSleepData(List) resets the
 * shared result list and passes each sleep, node or wake sample to the single-sample overload.
 * That overload buffers samples and flushes on a gap or a node/wake sample by calling buildSleep.
 * buildSleep drops segments that are too short, over-long in deep sleep or mostly deep, and
 * appends "start,type,...,type,end" strings. SpliceSleeps then trims and merges those strings
 * around an entry ending before noon and one starting between 6:00 and noon, then joins what
 * remains into one. All state is static and shared by every call.
 */
package com.f4c.base.framework.lenoveUI.sleep;

import com.f4c.base.framework.models.newwork.NetWorkApi1;

import dolphin.tools.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepBuilder {
    /**
     * One sample block in ms (600000); buildSleep also assumes each deep sample covers 10 minutes.
     */
    public static long TIME_BLOCK_TEN_MIN = 1000 * 60 * 10;

    /**
     * Samples of the segment being collected; emptied only when a segment is flushed, not at the
     * start of buildSleepData.
     */
    private static List<SleepData> sleepDataList = new ArrayList<SleepData>();

    /**
     * 时间以当天的分钟数表示
     * 睡眠拼接间隔不能大于20*60*1000 （20分钟）
     */
    private static int Nine_oClock = 9 * 60;  // 令9点为边界
    /**
     * Minute of day 1380; the limits below compare minute-of-day values against these.
     */
    private static int Twenty_three_oClock = 23 * 60;//令23:00表示
    /**
     * 1439, used as the day's end and as the amount subtracted when a run's end passes midnight.
     */
    private static int Twenty_four_oClock = 23 * 60 + 59;//23:59
    /**
     * Largest gap (20 minutes in ms) across which SpliceSleeps joins two entries.
     */
    private static long Splice_Interval = 20 * 60 * 1000;

    /**
     * Result list: replaced by each buildSleepData call, appended to by buildSleep, then narrowed
     * by SpliceSleeps, possibly into a subList view.
     */
    private static List<String> sleep_list;

    public static List<String> buildSleepData(List<SleepData> mSleepDataList) {
        // mSleepDataList must be non-null, since size() is read first.
        if (NetWorkApi1.SLEEP_BUILDER_DEBUG) LogUtil.e("buildSleepData mSleepDataList.size = " + mSleepDataList.size());
        sleep_list = new ArrayList<String>();
        if (mSleepDataList.size() <= 0) {
            return sleep_list;
        }
        // Skipped types never enter the buffer, so the gap check compares kept samples only.
        for (SleepData sleepdata : mSleepDataList) {
            if (sleepdata.Sleep_Type == SleepData.SLEEP_TYPE_LIGHT_SLEEP ||
                    sleepdata.Sleep_Type == SleepData.SLEEP_TYPE_DEEP_SLEEP ||
                    sleepdata.Sleep_Type == SleepData.SLEEP_TYPE_SLEEP_NODE ||
                    sleepdata.Sleep_Type == SleepData.SLEEP_TYPE_WAKE_UP_SIT ||
                    sleepdata.Sleep_Type == SleepData.SLEEP_TYPE_WAKE_UP_WALK ||
                    sleepdata.Sleep_Type == SleepData.SLEEP_TYPE_WAKE_UP_RUN) {
                buildSleepData(sleepdata);
            }
        }
        if (sleep_list.size() > 0)
            SpliceSleeps();
        return sleep_list;
    }

    /**
     * 与上一条数据间隔超过10分钟或遇到睡眠节点/清醒数据时，
     * 用已缓存的数据（至少2条）生成一段睡眠，然后清空缓存
     *
     * @param mSleepData
     */
    private static void buildSleepData(SleepData mSleepData) {
        sleepDataList.add(mSleepData);
        boolean buildSleepNow = false;
        // The gap is between start times. Example: samples starting 00:00 and 00:15 differ by
        // 900000 ms, which exceeds 600000, so the buffer flushes with the new sample included as
        // its last item.
        if (sleepDataList.size() > 1 && mSleepData.Start_Time.getTime() - sleepDataList.get(sleepDataList.size() - 2).Start_Time.getTime() > TIME_BLOCK_TEN_MIN) {
            buildSleepNow = true;
        }
        // Node and wake samples always close the segment and are themselves its final sample.
        if (mSleepData.Sleep_Type == SleepData.SLEEP_TYPE_SLEEP_NODE ||
                mSleepData.Sleep_Type == SleepData.SLEEP_TYPE_WAKE_UP_RUN ||
                mSleepData.Sleep_Type == SleepData.SLEEP_TYPE_WAKE_UP_SIT ||
                mSleepData.Sleep_Type == SleepData.SLEEP_TYPE_WAKE_UP_WALK) {
            buildSleepNow = true;
        }
        if (buildSleepNow) {
            // A lone buffered sample is dropped without producing a segment.
            if (sleepDataList.size() > 1)
                buildSleep();
            sleepDataList.removeAll(sleepDataList);
        }
    }

    /**
     * Copies buffered samples into finalSleepDataList while counting consecutive deep-sleep
     * samples. When a non-deep sample ends a run, the run's length and time of day decide whether
     * the samples collected so far are kept, cut back to before the run, or dropped. The result is
     * then checked for length and light-sleep share before a string is appended to sleep_list.
     */
    private static void buildSleep() {
        Date deep_slp_start_time = null;
        int deep_slp_counter = 0;
        boolean allClear = false;
        boolean isDeepSleepMore = false;
        int isDeepSleepMoreLocation = -1;
        List<SleepData> finalSleepDataList = new ArrayList<SleepData>();
        for (SleepData mSleepData : sleepDataList) {
            if (NetWorkApi1.SLEEP_BUILDER_DEBUG) LogUtil.e("buildSleep mSleepData.type=" + mSleepData.Sleep_Type);
            // Recorded at the first sample after a reset; if that sample is deep, it marks the
            // run's start.
            if (deep_slp_counter == 0) {
                deep_slp_start_time = mSleepData.Start_Time;
            }

            if (mSleepData.Sleep_Type == SleepData.SLEEP_TYPE_DEEP_SLEEP) {
                deep_slp_counter += 1;
            } else {
                // Runs of 1 to 4 deep samples are always kept; runs of 5 to 16 are tested against
                // a time-of-day limit; longer runs clear everything collected.
                if (deep_slp_counter <= 16 && deep_slp_counter > 4) {//4 - 16 深睡眠 通过改变限定值以去掉深睡眠
                    // A run matching none of the branches below keeps this limit of 5.
                    int max_deep_slp = 5;
                    // Converts the start to minutes of day and assumes 10 minutes per deep sample.
                    // Example: 23:30 with 6 samples gives start 1410 and end 1470, which wraps to
                    // 31 (00:31).
                    int current_deep_slp_start = deep_slp_start_time.getHours() * 60
                            + deep_slp_start_time.getMinutes();
                    int current_deep_slp_end = current_deep_slp_start + deep_slp_counter * 10;
                    if (current_deep_slp_end > Twenty_four_oClock) {
                        current_deep_slp_end = current_deep_slp_end - Twenty_four_oClock;
                    }
                    boolean b1 = (current_deep_slp_end < Twenty_three_oClock && current_deep_slp_start > Nine_oClock) ? true : false;
                    boolean b2 = ((current_deep_slp_start > Twenty_three_oClock && current_deep_slp_end < Twenty_four_oClock) || (current_deep_slp_start > Twenty_three_oClock && current_deep_slp_end < Nine_oClock)) ? true : false;
                    boolean b3 = (current_deep_slp_start < Nine_oClock && current_deep_slp_end > Nine_oClock) ? true : false;
                    boolean b4 = (current_deep_slp_start > Nine_oClock && current_deep_slp_start < Twenty_three_oClock) ? true : false;
                    LogUtil.e("deep_slp_counter = " + deep_slp_counter + ",b1234" + b1 + b2 + b3 + b4);
                    // A daytime run (starting after 9:00 and ending before 23:00) sets allClear,
                    // so exceeding 5 drops every sample collected, not just the run.
                    if (current_deep_slp_end < Twenty_three_oClock && current_deep_slp_start > Nine_oClock) {
                        max_deep_slp = 5;
                        allClear = true;
                    } else if ((current_deep_slp_start > Twenty_three_oClock && current_deep_slp_end < Twenty_four_oClock)
                            || (current_deep_slp_start > 0 && current_deep_slp_end < Nine_oClock)
                            || (current_deep_slp_start > Twenty_three_oClock && current_deep_slp_start < Twenty_four_oClock && current_deep_slp_end < Nine_oClock)) {
                        // Night runs get a limit of 16, which a run of 5 to 16 never exceeds, so
                        // they are kept.
                        max_deep_slp = 16;
                    } else if (current_deep_slp_start < Nine_oClock && current_deep_slp_end > Nine_oClock) {
                        // The limit is blended between 16 and 5 by the share of the run that falls
                        // after 9:00. Example: start 8:20 (500 minutes) with 8 blocks ends at 580.
                        // The share is 40/80 = 0.5, so the limit is (int)(2.5 + 8) = 10.
                        double parm = (current_deep_slp_end - Nine_oClock) / (10.0 * deep_slp_counter);
                        max_deep_slp = (int) (5.0 * parm + (1.0 - parm) * 16.0);
                    } else if (current_deep_slp_start > Nine_oClock && current_deep_slp_start < Twenty_three_oClock) {
                        // The run starts in the day but reaches 23:00, and the limit is blended by
                        // the share before 23:00. Example: 21:00 with 16 samples gives 120/160 =
                        // 0.75, so the limit is (int)(3.75 + 4.0) = 7, and the run is over it.
                        double parm = (Twenty_three_oClock - current_deep_slp_start) / (10.0 * deep_slp_counter);
                        max_deep_slp = (int) (5.0 * parm + (1.0 - parm) * 16.0);
                    }
                    // When other samples precede the run, a daytime run clears everything, and any
                    // other run cuts the list back to the samples before it and records the cut
                    // point. When the run is all there is, the list is cleared.
                    if (deep_slp_counter > max_deep_slp && deep_slp_start_time != null) {
                        if (finalSleepDataList.size() > deep_slp_counter) {
                            if (allClear) {
                                finalSleepDataList.clear();
                            } else {
                                // The index where the run began, since each deep sample was
                                // appended as it was read.
                                isDeepSleepMoreLocation = finalSleepDataList.size() - deep_slp_counter;
                                finalSleepDataList = finalSleepDataList.subList(0, isDeepSleepMoreLocation);
                                isDeepSleepMore = true;
                            }
                        } else {
                            finalSleepDataList.clear();
                        }
                    }
                } else if (deep_slp_counter > 16) {
                    // Runs of more than 16 samples (over 160 minutes) always clear the collected
                    // samples.
                    finalSleepDataList.clear();
                }
                deep_slp_counter = 0;
            }

            // Each sample, including the one ending a run, is appended after the check, so a deep
            // run still open at the buffer's end is never judged.
            finalSleepDataList.add(mSleepData);
        }
        // After a cut, keeps whichever side of the removed run holds more samples. Example: cut
        // point 3 with 10 samples leaves 7 after versus 3 before, so the tail is kept; a tie keeps
        // the head.
        if (isDeepSleepMore && isDeepSleepMoreLocation >= 0) {
            int size = finalSleepDataList.size();
            LogUtil.i("sleepBuilder size = " + size + " ; isDeepSleepMoreLocation = " + isDeepSleepMoreLocation);
            if (size - isDeepSleepMoreLocation > isDeepSleepMoreLocation) {
                finalSleepDataList = finalSleepDataList.subList(isDeepSleepMoreLocation, size);
            } else {
                finalSleepDataList = finalSleepDataList.subList(0, isDeepSleepMoreLocation);
            }
        }

        if (finalSleepDataList.size() > 0) {
            // A segment needs more than 2 samples, or more than 4 when its first sample starts
            // between 8:00 and 21:59.
            int minSleepTime = 2;
            int hour = finalSleepDataList.get(0).Start_Time.getHours();
            if (hour >= 8 && hour < 22) {
                minSleepTime = 4;
            }
            if (finalSleepDataList.size() > minSleepTime) {

                int deepSlp = 0;
                int lightSlp = 0;
                for (SleepData mSleepData : finalSleepDataList) {
                    if (mSleepData.Sleep_Type == SleepData.SLEEP_TYPE_DEEP_SLEEP) {
                        deepSlp += mSleepData.Sleep_Long;
                    } else if (mSleepData.Sleep_Type == SleepData.SLEEP_TYPE_LIGHT_SLEEP) {
                        lightSlp += mSleepData.Sleep_Long;
                    }
                }
                // If both sums are 0, the division gives NaN, the test below fails and the segment
                // is dropped.
                double lightSlpModulus = lightSlp * 1.0 / (deepSlp + lightSlp) * 1.0;
                if (NetWorkApi1.SLEEP_BUILDER_DEBUG) LogUtil.e("lightSlpModulus=" + lightSlpModulus);
                // More than 20% of the summed length must be light sleep.
                if (lightSlpModulus > 0.2) {
                    long start_time = finalSleepDataList.get(0).Start_Time.getTime();
                    SleepData _end = finalSleepDataList.get(finalSleepDataList.size() - 1);
                    // The end stamp is the start time of the last sample.
                    long end_time = _end.Start_Time.getTime();
                    // SpliceSleeps tells timestamps from type codes by a field length of three or
                    // more characters.
                    String slp = start_time + ",";
                    for (int i = 0; i < finalSleepDataList.size(); i++) {
                        slp += finalSleepDataList.get(i).Sleep_Type + ",";
                    }
                    slp += end_time;
                    LogUtil.e("生成未整合睡眠 slp =" + slp);
                    sleep_list.add(slp);
                }
            }
        }
    }

    /**
     * Works in three passes over sleep_list. It finds the first entry ending before noon, merges
     * the entry before it when close enough, and drops earlier entries. It finds the first entry
     * starting 6:00 to 11:59, merges the one before it when close, and drops that entry and later
     * ones. Finally it chains all survivors into one.
     */
    private static void SpliceSleeps() {
        if (NetWorkApi1.SLEEP_BUILDER_DEBUG) {
            for (String slp : sleep_list) {
                String sleepDetail[] = slp.split(",");
                // Debug logging only. Entries from buildSleep hold at least three types, so they
                // have at least five fields.
                if (sleepDetail.length < 4) {
                    return;
                }
                long Start_time = Long.parseLong(sleepDetail[0]);
                long End_time = Long.parseLong(sleepDetail[sleepDetail.length - 1]);
                Date start = new Date(Start_time);
                Date end = new Date(End_time);
                LogUtil.e("sleep start：" + start.getHours() + ":" + start.getMinutes() + ",wakeup time：" + end.getHours() + ":" + end.getMinutes());
                for (int i = 1; i < sleepDetail.length - 1; i++) {
                    LogUtil.e("type = " + sleepDetail[i]);
                }
            }
        }


        /**
         * 查找第一段在0点到12点之间结束的睡眠
         */
        int location_23 = -1;
        // Looks for the first entry whose end hour is 0 to 11.
        for (int i = 0; i < sleep_list.size(); i++) {
            String sleepDetail[] = sleep_list.get(i).split(",");
            long End_time = Long.parseLong(sleepDetail[sleepDetail.length - 1]);
            Date end = new Date(End_time);
            int end_hour = end.getHours();
            if (end_hour >= 0 && end_hour < 12) {
                location_23 = i;
                LogUtil.e("location_23 = " + location_23);
                break;
            }
        }
        if (location_23 != -1) {
            // If that entry is the first one, the list is left as it is.
            if (location_23 == 0) {
            } else {
                String sleep_0_Detail[] = sleep_list.get(location_23).split(",");
                String slp_before_Detail[] = sleep_list.get(location_23 - 1).split(",");
                long slp_0_start_time = Long.parseLong(sleep_0_Detail[0]);
                long slp_0_end_time = Long.parseLong(sleep_0_Detail[sleep_0_Detail.length - 1]);
                long slp_before_start_time = Long.parseLong(slp_before_Detail[0]);
                long slp_before_end_time = Long.parseLong(slp_before_Detail[slp_before_Detail.length - 1]);

                long interval = slp_0_start_time - slp_before_end_time;
                LogUtil.e("23 interval = " + interval);
                // A gap under 20 minutes merges the two entries; a negative gap also passes.
                if (interval < Splice_Interval) {
                    //整合新的睡眠
                    String detail = ",";
                    for (int x = 0; x < slp_before_Detail.length; x++) {
                        // Drops timestamps (three or more characters) and "0" fields, keeping only
                        // the type codes.
                        if (slp_before_Detail[x].equals("0") || slp_before_Detail[x].length() >= 3) {
                        } else {
                            detail += (slp_before_Detail[x] + ",");
                        }
                    }
                    // Adds one break marker per whole 10 minutes of gap: 15 minutes gives 1, and 9
                    // minutes gives 0.
                    long _break = interval / (1000 * 60 * 10);
                    for (int z = 0; z < _break; z++) {
                        detail += (SleepData.SLEEP_TYPE_SLEEP_BREAK + ",");
                    }

                    for (int y = 0; y < sleep_0_Detail.length; y++) {
                        if (sleep_0_Detail[y].equals("0") || sleep_0_Detail[y].length() >= 3) {
                        } else {
                            detail += (sleep_0_Detail[y] + ",");
                        }
                    }
                    // The merged entry spans from the earlier entry's start to the found entry's
                    // end and replaces the found entry.
                    String new_sleep = slp_before_start_time + detail + slp_0_end_time;
                    sleep_list.set(location_23, new_sleep);
                }
                // Entries before the found one are dropped whether or not a merge happened.
                sleep_list = sleep_list.subList(location_23, sleep_list.size());
            }
        } else {
            LogUtil.e(" location_23  sleep_list.size= " + sleep_list.size());
            // When no entry ends before noon, everything is cleared and the later passes see an
            // empty list.
            sleep_list.removeAll(sleep_list);
            LogUtil.e(" location_23  sleep_list.size= " + sleep_list.size());
        }


        /**
         * 查找第一段在6点到12点之间开始的睡眠
         */
        int location_06 = -1;
        for (int i = 0; i < sleep_list.size(); i++) {
            long start_time = Long.parseLong(sleep_list.get(i).split(",")[0]);
            Date start = new Date(start_time);
            int start_hour = start.getHours();
            LogUtil.e("06 start_hour= " + start_hour);
            // Looks for the first entry starting in hour 6 to 11.
            if (start_hour >= 6 && start_hour < 12) {
                location_06 = i;
                LogUtil.e("location_06 = " + location_06);
                break;
            }
        }
        if (location_06 != -1) {
            if (location_06 == 0) {
                // If the first entry already starts in that window, nothing is kept.
                sleep_list.removeAll(sleep_list);
            } else {
                String sleep_08_Detail[] = sleep_list.get(location_06).split(",");
                String slp_08_before_Detail[] = sleep_list.get(location_06 - 1).split(",");
                long slp_08_start_time = Long.parseLong(sleep_08_Detail[0]);
                long slp_08_end_time = Long.parseLong(sleep_08_Detail[sleep_08_Detail.length - 1]);
                long slp_08_before_start_time = Long.parseLong(slp_08_before_Detail[0]);
                long slp_08_before_end_time = Long.parseLong(slp_08_before_Detail[slp_08_before_Detail.length - 1]);

                long interval = slp_08_start_time - slp_08_before_end_time;
                LogUtil.e("06 interval = " + interval);
                // Here the gap must also be positive, and the merge is stored at the earlier
                // entry's index.
                if (interval < Splice_Interval && interval > 0) {
                    //整合新的睡眠
                    String detail = ",";
                    for (int x = 0; x < slp_08_before_Detail.length; x++) {
                        if (slp_08_before_Detail[x].equals("0") || slp_08_before_Detail[x].length() >= 3) {
                        } else {
                            detail += (slp_08_before_Detail[x] + ",");
                        }
                    }
                    long _break = interval / (1000 * 60 * 10);
                    for (int z = 0; z < _break; z++) {
                        detail += (SleepData.SLEEP_TYPE_SLEEP_BREAK + ",");
                    }

                    for (int y = 0; y < sleep_08_Detail.length; y++) {
                        if (sleep_08_Detail[y].equals("0") || sleep_08_Detail[y].length() >= 3) {
                        } else {
                            detail += (sleep_08_Detail[y] + ",");
                        }
                    }
                    String new_sleep = slp_08_before_start_time + detail + slp_08_end_time;
                    sleep_list.set(location_06 - 1, new_sleep);
                }
                // Keeps only the entries before the found one, so its types survive only if it was
                // merged.
                sleep_list = sleep_list.subList(0, location_06);
            }
        }

        // Two or more survivors are chained regardless of the gap between them.
        if (sleep_list.size() > 1) {
            List<String> sleep_list_discard = new ArrayList<String>();
            for (int i = 0; i < sleep_list.size() - 1; i++) {
                String[] sleepDetail_before = sleep_list.get(i).split(",");
                long start_time = Long.parseLong(sleepDetail_before[0]);
                String[] sleepDetail_after = sleep_list.get(i + 1).split(",");
                long end_time = Long.parseLong(sleepDetail_after[sleepDetail_after.length - 1]);

                //整合新的睡眠
                String detail = ",";
                for (int x = 0; x < sleepDetail_before.length; x++) {
                    if (sleepDetail_before[x].equals("0") || sleepDetail_before[x].length() >= 3) {
                    } else {
                        detail += (sleepDetail_before[x] + ",");
                    }
                }
                long _end = Long.parseLong(sleepDetail_before[sleepDetail_before.length - 1]);
                // The gap from this entry's end to the next entry's start; a negative gap adds no
                // markers.
                long _break = (Long.parseLong(sleepDetail_after[0]) - _end) / (1000 * 60 * 10);
                for (int z = 0; z < _break; z++) {
                    detail += (SleepData.SLEEP_TYPE_SLEEP_BREAK + ",");
                }

                for (int y = 0; y < sleepDetail_after.length; y++) {
                    if (sleepDetail_after[y].equals("0") || sleepDetail_after[y].length() >= 3) {
                    } else {
                        detail += (sleepDetail_after[y] + ",");
                    }
                }
                // start_time carries the first entry's start forward because each merge is written
                // into i+1 and read back as the next "before". Example: for A, B, C the loop
                // builds B' = A+B and C' = A+B+C, and discards A and B'.
                String new_sleep = start_time + detail + end_time;
                sleep_list.set(i + 1, new_sleep);
                sleep_list_discard.add(sleep_list.get(i));
            }
            if (NetWorkApi1.SLEEP_BUILDER_DEBUG) {
                String sleep_listresult = "";
                for (String str : sleep_list) {
                    sleep_listresult += (str) + ";";
                }
                String discard_listresult = "";
                for (String str : sleep_list_discard) {
                    discard_listresult += (str) + ",";
                }
                LogUtil.e(" sleep_listresult = " + sleep_listresult + ",discard_listresult = " + discard_listresult);
            }
            // Removes by equality, leaving the final combined entry.
            sleep_list.removeAll(sleep_list_discard);

            LogUtil.e(" sleep_list.size " + sleep_list.size() + ",sleep_list.get(0)=" + sleep_list.get(0));


        }

    }

    private static String getDateToString(long time) {
        SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sf.format(new Date(time));
    }
}
