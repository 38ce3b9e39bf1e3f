/*
 * Collects CPU facts as strings or ints by reading Linux sysfs and procfs files, running cat in a
 * child process, reading Build fields and calling the hidden SystemProperties API by reflection.
 * The methods are independent static readers with one link: getMaxCpuFreq rebuilds the per-core
 * list in allCPUSpeed that getAllCPUSpeed returns, so getAllCPUSpeed has content only after a
 * getMaxCpuFreq call, whose core argument can come from getCPUNumCores. Failures mostly surface as
 * a sentinel value (1 core, an empty string, DEVICEINFO_UNKNOWN or an exception text) rather than
 * as a thrown exception.
 */
package com.ralbelio.gdevice.hardware;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class CPUUtils {
// 设备信息
    public final static int DEVICEINFO_UNKNOWN = -1;
    /**
     * Only getMaxCpuFreq writes this. Each call starts it afresh and appends comma-separated Hz
     * values.
     */
    private static String allCPUSpeed = "";

    /**
     * 获取CPU核数
     * @return 核数，出错时为1
     */
    public static int getCPUNumCores() {
        // Counts entries named cpu0 to cpu9 under the sysfs cpu directory, so at most ten cores
        // are counted; if listFiles returns null the resulting NullPointerException is caught and
        // 1 is returned.
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a single digit number
                    if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            //Return the number of cores (virtual CPU devices)
            return new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;
        } catch(Exception e) {
            Log.e("EquipmentInfoCollection", e.getMessage());
            return 1;
        }
    }



    public static String getCpuName(){
        try {
            // Slot 0 holds the first /proc/cpuinfo line whose lowercase form contains "hardware",
            // or stays empty; slot 1 holds Build.HARDWARE as the fallback name.
            String[] cpuStr = {"",""};
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String line = null;
            while ((line = br.readLine()) != null){
                Log.d("cpuinfo", line);
                if(line.toLowerCase().contains("hardware")){
                    cpuStr[0] = line;
                    break;
                }
            }
            cpuStr[1] = Build.HARDWARE;

            // 如果出现是其它的，需要替换掉其它字串
            if (cpuStr[0].contains("Qualcomm")){
                // The marker checks run in order and the first match wins; this one keeps the text
                // after "Inc" plus one separator char, e.g. "Hardware : X Technologies, Inc AB123"
                // gives "AB123", while the later ones keep the text from the marker onward.
                int find = cpuStr[0].indexOf("Inc");
                cpuStr[0] = cpuStr[0].substring(find + 4);
                br.close();
                return cpuStr[0];
            } else if (cpuStr[0].contains("MT")){
                // The case-sensitive upper-case check runs before the lower-case one, so a line
                // containing both forms is cut at the upper-case marker.
                int find = cpuStr[0].indexOf("MT");
                cpuStr[0] = cpuStr[0].substring(find);
                br.close();
                return cpuStr[0];
            } else if (cpuStr[0].contains("mt")){
                int find = cpuStr[0].indexOf("mt");
                cpuStr[0] = cpuStr[0].substring(find);
                // 多的字符串切掉后就是芯片了
                br.close();
                return cpuStr[0];
            } else if (cpuStr[0].contains("exynos")){
                int find = cpuStr[0].indexOf("exynos");
                cpuStr[0] = cpuStr[0].substring(find);
                // 多的字符串切掉后就是芯片了
                br.close();
                return cpuStr[0];
            }else if (cpuStr[0].contains("Kirin")){
                int find = cpuStr[0].indexOf("Kirin");
                cpuStr[0] = cpuStr[0].substring(find);
                // 多的字符串切掉后就是芯片了
                br.close();
                return cpuStr[0];
            }

            br.close();
            // getProperty yields "unknown" when the property is unset and null when the reflective
            // call fails. In both cases Build.HARDWARE is the name.
            String cpu_name = getProperty("ro.soc.model", null);//华为麒麟
            if (cpu_name != null && !cpu_name.equals("unknown")){
                // When the property holds only the bare marker with no model number,
                // Build.HARDWARE is preferred.
                if(cpu_name.compareToIgnoreCase("Kirin") == 0){
                    cpu_name = cpuStr[1];
                }
                return cpu_name;
            }
            else
                return cpuStr[1];

        } catch (IOException ex) {
            // An I/O failure returns the exception's text instead of a name, and callers cannot
            // tell the two apart by type.
            return ex.toString();
        }
    }

    //获取CPU最大的主频
    public static String getMaxCpuFreq(final int core) {
        // -1 marks that no core file has been parsed yet; the values read are kHz as stored in
        // sysfs.
        long maxFreq = -1;
        allCPUSpeed = "";

        for(int index = 0; index < core; index ++) {
            final String path = "/sys/devices/system/cpu/cpu" + index + "/cpufreq/cpuinfo_max_freq";
            File file = new File(path);
            // Cores with no cpufreq file, such as offline ones, are skipped and add nothing to
            // allCPUSpeed.
            if (false == file.exists()) {
                continue;
            }

            final int maxLength = 128;
            byte[] buffer = new byte[maxLength];
            try (FileInputStream stream = new FileInputStream(file)) {
                // Only the leading digits count: "1800000\n" parses as 1800000 kHz, while a file
                // starting with a non-digit gives an empty string whose NumberFormatException is
                // swallowed, so that core is skipped.
                stream.read(buffer);

                int ending = 0;
                while ((buffer[ending] >= '0') && (buffer[ending] <= '9')) ++ending;
                final long maxCPUFrequency = Long.parseLong(new String(buffer, 0, ending));

                // Each value is scaled to Hz and every core but the last gets a trailing comma,
                // e.g. with core 2: "1800000000,2400000000".
                if(index != (core - 1)) allCPUSpeed = String.format("%s%s", allCPUSpeed, (maxCPUFrequency * 1000L) + (","));
                else allCPUSpeed += (maxCPUFrequency * 1000L);

                if(maxCPUFrequency > maxFreq) maxFreq = maxCPUFrequency;
            } catch (NumberFormatException e) {
            } catch(IOException error) {
                // 读取出错时按未知频率返回
                return (DEVICEINFO_UNKNOWN * 1000L) + "";
            }
        }


        // Fallback when no core reported a value: "cpu MHz" from /proc/cpuinfo, scaled to kHz here
        // and to Hz below, e.g. 1800 becomes "1800000000". If that read fails too, top is -1000,
        // maxFreq stays -1, and the result is "-1000".
        if(maxFreq == -1) {
            try (FileInputStream stream = new FileInputStream("/proc/cpuinfo")) {
                long top = parseFileForValue(stream) * 1000;
                maxFreq = maxFreq < top ? top : maxFreq;
            } catch (IOException e) {
            }
        }

        // Scales kHz to Hz, e.g. a highest core value of 2400000 returns "2400000000".
        return (maxFreq * 1000) + "";
    }

    //获取CPU最小主频
    public static String getMinCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            // Runs cat in a child process rather than opening the file directly; output is
            // gathered in 24-byte chunks and trimmed, and an IOException leaves the result empty.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
            process.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result.trim();
    }

    //实时获取CPU当前频率
    public static String getCurCpuFreq() {
        String result = "";
        try {
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            BufferedReader br = new BufferedReader(fr);
            // Only the first line of cpu0's current frequency is used, in kHz as the kernel
            // reports it.
            String text = br.readLine();
            br.close();
            result = text.trim();
        } catch (IOException ex) {
            Log.e("EquipmentInfoCollection",ex.getMessage());
        }
        return result;
    }

    //获取CPU架构信息
    public static String getCpuAbi(){

        String[] abis;
        // SUPPORTED_ABIS exists from API 21; older builds report at most the two legacy fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = android.os.Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{
                    android.os.Build.CPU_ABI,
                    android.os.Build.CPU_ABI2
            };
        }
        StringBuilder sb = new StringBuilder();
        // Every entry, including the last, is followed by a comma, e.g. "arm64-v8a,armeabi-v7a,".
        for(String a: abis){
            sb.append(a);
            sb.append(',');
        }
        return sb.toString();
    }

    //获取CPU串号
    public static String getCPUSerial() {
        String str = "", strCPU = "", cpuAddress = "";
        try {
            //读取CPU信息
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Scans at most 99 lines; the value is everything after the first colon of the first
            // line containing "Serial", trimmed, and stays empty when no such line appears.
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    if (str.contains("Serial")) {
                        strCPU = str.substring(str.indexOf(":") + 1, str.length());
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            Log.e("EquipmentInfoCollection",ex.getMessage());
        }
        return cpuAddress;
    }

    private static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The fallback passed to the system call is the literal "unknown", not defaultValue;
            // defaultValue comes back only when reflection throws, and returning from finally
            // means no exception escapes.
            value = (String)(get.invoke(c, key, "unknown" ));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return value;
        }
    }

    /**
     * Holds the comma list from the last getMaxCpuFreq call, or an empty string before any call.
     */
    public static String getAllCPUSpeed(){
        return allCPUSpeed;
    }

    private static int parseFileForValue(FileInputStream stream) {
        // Only the first read, up to 1024 bytes, is searched, so a "cpu MHz" line beyond it is not
        // found and DEVICEINFO_UNKNOWN is returned.
        byte[] buffer = new byte[1024];

        try {
            // 读取文件内容
            int number = stream.read(buffer);

            // 只需要"cpu MHz"
            String key = "cpu MHz";

            for (int i = 0; i < number; ++i) {
                // 只在每行开头匹配
                if ((buffer[i] == '\n') || (i == 0)) {
                    // Steps past the newline so the match starts at the line's first char, while
                    // index 0 starts the first line; k - i never reaches the key's length because
                    // a full match returns first.
                    if (buffer[i] == '\n') ++i;

                    for (int k = i; k < number; ++k) {
                        if (buffer[k] != key.charAt(k - i)) break;
                        // k is at the key's last char; extractValue scans onward from there.
                        if ((k - i) == (key.length() - 1)) return extractValue(buffer, k);
                    }
                }
            }
        } catch (IOException | NumberFormatException err0) {

        }

        return DEVICEINFO_UNKNOWN;
    }


    private static int extractValue(byte[] buffer, int pos) {
        // Scans to the end of the line for the first digit run, e.g. "cpu MHz\t\t: 1800.000" gives
        // 1800 since the '.' ends the run; a line with no digits gives DEVICEINFO_UNKNOWN.
        while (pos < buffer.length && buffer[pos] != '\n') {
            if (buffer[pos] >= '0' && buffer[pos] <= '9') {
                int start = pos;
                pos++;
                while (pos < buffer.length && buffer[pos] >= '0' && buffer[pos] <= '9') {
                    pos++;
                }
                // This String constructor with high byte 0 maps each byte to the char of the same
                // value, which is enough for ASCII digits.
                return Integer.parseInt(new String(buffer, 0, start, pos - start));
            }
            pos++;
        }
        return DEVICEINFO_UNKNOWN;
    }
}
