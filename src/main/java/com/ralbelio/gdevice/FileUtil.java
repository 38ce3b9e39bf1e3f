/*
 * Loads device-grading JSON configuration from several storage locations, writes JSON back to app
 * storage, and parses it into public static fields that other code reads. readContentFromLocalFile
 * tries an optional configured folder, the app's external files folder, the APK assets and then
 * the OBB expansion file, in that order. saveContentToLocalFile writes to the second of these, so
 * a saved copy is found before the bundled ones. parseConfigJson first matches the device in
 * screen_table, and its three default_screen_config passes depend on that result through
 * isExistScreenInfo; it then fills a cpu/gpu performance level into m_strResult.
 * parseDeviceHardwareInfoFile separately fills m_strAndroidDeviceGpuResult, and each parse call
 * replaces what earlier calls left in these fields.
 */
package com.ralbelio.gdevice;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    public static final String TAG = "GBase-Device-2";
    /**
     * Reset to "" before the level step of parseConfigJson, which always ends with it non-empty: a
     * table level, possibly demoted, or "medium".
     */
    static public String m_strResult = "";                         // 保存comparative_table中对应的等级的值
    /**
     * Replaced on every parseConfigJson call by the matched screen_table info or an empty map;
     * when no screen entry matched, the default_screen_config passes write its "size" key.
     */
    static public Map<String, String> m_mapScreenInfoMsg = new HashMap<String, String>();   // 保存screen_info_table中size,model
    /**
     * Set by parseConfigScreenTable; when screen_table is empty or missing it keeps the value from
     * an earlier call.
     */
    static public Boolean isExistScreenInfo = false;                                    // 是否存在screen_info_table该机型信息
    public static String m_strAndroidDeviceGpuResult = "";                // 用于保存机型对应的 GPU 频率
    /**
     * Holds the info object of the last matching screen_table entry; a call that finds no match
     * leaves the previous object in place.
     */
    public static JSONObject allScreenInfo = new JSONObject();
    /**
     * Folder searched first by readContentFromLocalFile; while it is empty that step is skipped.
     */
    static public String file_path = "";
    /**
     * Loaded from each applied default_config coefficient; in pass one, for a device without
     * screen info and a ratio within 19.5:9, it is overwritten with the scaled 0 to 60 size value.
     */
    public static float defaultCoefficient = 0.000001f;         //用于判断采用哪种匹配方法  判断未找到匹配信息时判断是否缩放
    /**
     * Offset from the applied default_config; parseConfigJson runs its next matching pass whenever
     * this is still 0.
     */
    static public int nDefaultScreenOffSet = 0;
    /**
     * Long screen side divided by short side, computed from EquipmentPO pixels only when no
     * screen_table entry matched.
     */
    public static float deviceCoefficient = 0.000001f;                 // 设备坐标比例
    /**
     * Passes two and three of parseConfigJson start at this index plus one. Each call starts it
     * at -1 again, so with no package_name entry they start at index 0.
     */
    private static int m_nCountJson = 0;                    //截止到哪个反序列化下标匹配到


    // 本地文件写入文件
    public static void writeTxtFile(String strFilePath, String strPrams, boolean isAdd) {

        // Stays true when the parent folder and file already exist; becomes false if mkdirs or
        // createNewFile fails, and then nothing is written.
        boolean canWrite = true;
        try {
            File file = new File(strFilePath);
            try {
                File fileParent = new File(file.getParent());
                //文件夹不存在，创建文件夹
                if (!fileParent.exists()) {
                    canWrite = fileParent.mkdirs();
                }
                //文件不存在，创建文件
                if (canWrite && !file.exists()) {
                    canWrite = file.createNewFile();
                }
            } catch (Exception e) {
            }
            // 存在并文件夹和文件的创建，准备写入
            if (canWrite) {
                // isAdd true appends to the end and false truncates first. Any failure here or
                // during creation is swallowed, so callers get no signal that the write did not
                // happen.
                try (FileOutputStream fos = new FileOutputStream(file, isAdd)) {// isAdd 为 true 时追加，否则覆盖
                    DataOutputStream dos = new DataOutputStream(fos);
                    // The text is encoded as UTF-8 whatever the platform default charset is.
                    OutputStreamWriter osw = new OutputStreamWriter(dos, "UTF-8");
                    osw.write(strPrams);
                    osw.flush();
                    // Closing the data stream also closes fos; the flush above has already pushed
                    // the writer's buffered chars out.
                    dos.close();
                }
            }
        } catch (Exception e) {
        }
    }

    // 从asset里读取本地json文件方法，返回值是json内容字符串
    public static String getAssetsFile(String filename, Context context) {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            // This reader uses the platform default charset, while the local-file and OBB readers
            // decode UTF-8 explicitly.
            reader = new BufferedReader(new InputStreamReader(assetManager.open(filename)));
            //  读取文件 每次读取一行
            String temp = "";
            // readLine drops line terminators, so lines are joined with no separator; JSON still
            // parses because newlines can only be whitespace between tokens.
            while ((temp = reader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.w(TAG, "getAssetsFile() exception:"+ filename);
            // null means the asset is missing or unreadable; readContentFromLocalFile then falls
            // through to the OBB file.
            return null;
        }
        return stringBuilder.toString();
    }

    // 读取在OBB里面的json文件内容
    public static String readObbFileContent(Context context, String deviceQualityKey) {
        ZipResourceFile obbFile;
        try {
            // Entries are looked up under an assets/ folder inside the expansion archive.
            String strFilePath = "assets/" + deviceQualityKey;
            int nVersionCode = PackageUtil.getVersionCode(context);
            // The main expansion file name is built from the installed versionCode, e.g.
            // versionCode 12 for package p gives main.12.p.obb under Android/obb/p on primary
            // external storage, so an OBB built for another version code is not found.
            String strObb_Version = "main." + nVersionCode + "." + context.getPackageName() + ".obb";
            String dirPath = Environment.getExternalStorageDirectory()
                    + "/Android/obb/" + context.getPackageName()
                    + File.separator + strObb_Version;
            obbFile = new ZipResourceFile(dirPath);
            InputStream inputStream = obbFile.getInputStream(strFilePath);
            DataInputStream dis = new DataInputStream(inputStream);
            // Reads in 64-char chunks and appends only the n chars each read call actually
            // returned.
            char[] b = new char[64];
            int n;
            InputStreamReader isr = new InputStreamReader(dis, "UTF-8");
            StringBuilder sb = new StringBuilder();
            while ((n = isr.read(b)) != -1) {
                sb.append(b, 0, n);
            }
            String jsonStrFromObb = sb.toString();
            dis.close();
            return jsonStrFromObb;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "readObbFileContent() read device_url_info_config.json exception");
            return null;
        }
    }

    // 从本地json文件中读取json内容，返回值是json内容字符串
    private static String getLocalFile(String parentFilePath, String filepath) {
        try {
            String jsonStr="";
            String strPath = parentFilePath + "/" + filepath;
            File file = new File(strPath);
            // 判断文件是否存在
            if (!file.exists()){
                return null;
            }
            // Decodes UTF-8 one char at a time and logs the whole content at info level.
            Reader reader = new InputStreamReader(new FileInputStream(file), "utf-8");
            int ch = 0;
            StringBuilder sb = new StringBuilder();
            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);
            }
            reader.close();
            jsonStr = sb.toString();
            Log.i(TAG, "jsonStr: " + jsonStr+"\n");
            return jsonStr;
        } catch (IOException e) {
            // Read errors also return null, the same value as a missing file, so callers cannot
            // tell the two apart.
            e.printStackTrace();
            return null;
        }
    }

    private static String getLocalFile(Context context, String name) {
        // Root of the app-specific external files folder, the same folder saveContentToLocalFile
        // writes to.
        String parentDirPath = context.getExternalFilesDir("").getAbsolutePath();
        return getLocalFile(parentDirPath, name);
    }

    // jsonArray转List
    private static List<String> jsonArrToList(JSONArray jsonArray) {
        List<String> listName = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements that getString rejects are skipped after a stack trace, so the list can be
            // shorter than the array.
            try {
                listName.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listName;
    }

    // 解析配置：屏幕信息、默认屏幕偏移及设备等级
    public static void parseConfigJson(JSONObject jsonObject) {
        // 解析 screen_table
        m_mapScreenInfoMsg = FileUtil.parseConfigScreenTable(jsonObject, EquipmentPO.getBrand(), EquipmentPO.getModel());

        // parseConfigScreenTable returns null on no match or a parse error; the empty map lets the
        // passes below add "size" without a null check.
        if ( m_mapScreenInfoMsg == null){
            m_mapScreenInfoMsg  =  new HashMap<String, String>();
        }
        // 解析 default_screen_config
        nDefaultScreenOffSet = 0;
        // Each package_name entry scanned in pass one, and each project_id entry in pass two,
        // moves this to its index so the next pass starts after it; a pass-one break on a match
        // leaves it at the previous package_name entry.
        m_nCountJson = -1;
        try {
            Log.i(TAG,"device_level.json config version:" + (jsonObject.has("config_version") ? jsonObject.get("config_version").toString(): "not found element"));
            // A missing default_screen_config throws here and skips this pass; passes two and
            // three hit the same exception, and the level step still runs.
            JSONArray defaultScreenConfigJsonArr = jsonObject.getJSONArray("default_screen_config");
            for (int i=0; i < defaultScreenConfigJsonArr.length(); i++) {
                JSONObject tableObject = defaultScreenConfigJsonArr.getJSONObject(i);
                // Pass one: entries keyed by package name. With no break when screen info exists,
                // a later matching entry overwrites the values of an earlier one.
                if (tableObject.has("package_name")){
                    List<String> listPackageName = jsonArrToList((JSONArray) tableObject.get("package_name"));
                    Log.i(TAG, "listName  :" + listPackageName);
                    Log.i(TAG, "m_strPackageName :" + EquipmentPO.getInstance().getM_strPackageName());
                    // Matching is exact membership of EquipmentPO's package name in the entry's
                    // list.
                    if (listPackageName.contains(EquipmentPO.getInstance().getM_strPackageName())){
                        JSONObject defaultObject = tableObject.getJSONObject("default_config");
                        Object coefficient = defaultObject.get("coefficient");
                        Object offSet = defaultObject.get("default_screen_offset");
                        // Both values are parsed from their text form, so they may be JSON numbers
                        // or numeric strings whose text parses as float and int.
                        defaultCoefficient = Float.parseFloat(coefficient.toString());
                        nDefaultScreenOffSet = Integer.parseInt(offSet.toString());
                        Log.i(TAG, "package_name defaultCoefficient :" + defaultCoefficient);
                        Log.i(TAG, "package_name nDefaultScreenOffSet : " + nDefaultScreenOffSet);
                        // screen_table中未找到该机型
                        if (!isExistScreenInfo){
                            // The longer side goes on top so the ratio is at least 1 in either
                            // orientation; e.g. 2400 by 1080 gives about 2.22.
                            if (EquipmentPO.getInstance().getM_nHeightPixels() > EquipmentPO.getInstance().getM_nWidthPixels()){
                                deviceCoefficient = EquipmentPO.getInstance().getM_nHeightPixels() / EquipmentPO.getInstance().getM_nWidthPixels();
                            }else {
                                deviceCoefficient = EquipmentPO.getInstance().getM_nWidthPixels() / EquipmentPO.getInstance().getM_nHeightPixels();
                            }
                            // Three outcomes: below the configured coefficient the offset and size
                            // are cleared; above 19.5/9 (about 2.167) the configured offset
                            // becomes the size; in between, size scales linearly from 0 at ratio 1
                            // to 60 at 19.5/9.
                            if (deviceCoefficient < defaultCoefficient){
                                nDefaultScreenOffSet = 0;
                                m_mapScreenInfoMsg.put("size","0");
                            }else if (deviceCoefficient > 19.5 / 9){  // 超过9:19.5的屏幕直接使用默认偏移
                                m_mapScreenInfoMsg.put("size",offSet.toString());
                            }else {
                                // E.g. a ratio of 1.5 gives (0.5 / 1.1667) * 60 = 25.7, truncated
                                // to 25 and stored as "25.0" because defaultCoefficient is a
                                // float.
                                defaultCoefficient = (int)((deviceCoefficient - 1.0f)/(float)(19.5 / 9 -1.0f) * 60d) ;
                                m_mapScreenInfoMsg.put("size",String.valueOf(defaultCoefficient));
                            }
                            // Breaks only when screen info is missing; this skips the index update
                            // below, so later passes restart right after the previous package_name
                            // entry.
                            break;
                        }
                    }
                    // Reached for every package_name entry, matched or not, unless the break above
                    // fired.
                    m_nCountJson = i;
                    Log.i(TAG, "m_nHeightPixels : "+EquipmentPO.getInstance().getM_nHeightPixels() +"m_nWidthPixels:"+ EquipmentPO.getInstance().getM_nWidthPixels());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "parseConfigJson() 296 parse exception");
        }
        if (nDefaultScreenOffSet == 0){
            //否则 以项目ID 设置分辨率
            try{
                JSONArray defaultScreenConfigJsonArr = jsonObject.getJSONArray("default_screen_config");
                // Pass two runs only when pass one left the offset at 0, which includes a match
                // whose configured offset is 0; it scans project ID entries after the last
                // recorded index.
                for (int i=m_nCountJson +1; i < defaultScreenConfigJsonArr.length(); i++) {
                    JSONObject tableObject = defaultScreenConfigJsonArr.getJSONObject(i);
                    if (tableObject.has("project_id")){
                        List<String> listProjectId = jsonArrToList((JSONArray) tableObject.get("project_id"));
                        Log.i(TAG, "strProjectID is :" + EquipmentPO.getInstance().getM_strProjectID());
                        if (listProjectId.contains(EquipmentPO.getInstance().getM_strProjectID())){
                            JSONObject defaultObject = tableObject.getJSONObject("default_config");
                            Object coefficient = defaultObject.get("coefficient");
                            Object offSet = defaultObject.get("default_screen_offset");
                            defaultCoefficient = Float.parseFloat(coefficient.toString());
                            nDefaultScreenOffSet = Integer.parseInt(offSet.toString());
                            Log.i(TAG, "project_id defaultCoefficient :" + defaultCoefficient);
                            Log.i(TAG, "project_id nDefaultScreenOffSet : " + nDefaultScreenOffSet);
                            // screen_table中未找到该机型
                            if (!isExistScreenInfo){
                                if (EquipmentPO.getInstance().getM_nHeightPixels() > EquipmentPO.getInstance().getM_nWidthPixels()){
                                    deviceCoefficient = EquipmentPO.getInstance().getM_nHeightPixels() / EquipmentPO.getInstance().getM_nWidthPixels();
                                }else {
                                    deviceCoefficient = EquipmentPO.getInstance().getM_nWidthPixels() / EquipmentPO.getInstance().getM_nHeightPixels();
                                }
                                // Unlike pass one there is no scaled middle case: the offset
                                // becomes the size when the ratio reaches the coefficient,
                                // otherwise both are cleared. With no break, a later match
                                // overwrites this one.
                                if (deviceCoefficient >= defaultCoefficient){
                                    m_mapScreenInfoMsg.put("size",offSet.toString());
                                }else {
                                    nDefaultScreenOffSet = 0;
                                    m_mapScreenInfoMsg.put("size","0");
                                }
                            }
                        }
                        // Updated for every project_id entry, matched or not, so pass three begins
                        // after the last one in the array.
                        m_nCountJson = i;
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
                Log.w(TAG, "parseConfigJson() 336 parse exception");
            }
        }
        // 仍然未找到匹配项
        if (nDefaultScreenOffSet == 0){
            // 否则 使用剩余项的 default_config
            try{
                JSONArray defaultScreenConfigJsonArr = jsonObject.getJSONArray("default_screen_config");
                // Pass three applies the default_config of every remaining entry in order with no
                // key check, so unless an exception stops the loop the last entry's values stand;
                // an entry without default_config throws and ends the pass.
                for (int i = m_nCountJson +1; i < defaultScreenConfigJsonArr.length(); i++) {
                    JSONObject tableObject = defaultScreenConfigJsonArr.getJSONObject(i);
                    JSONObject defaultObject = tableObject.getJSONObject("default_config");
                    Object coefficient = defaultObject.get("coefficient");
                    Object offSet = defaultObject.get("default_screen_offset");
                    defaultCoefficient = Float.parseFloat(coefficient.toString());
                    nDefaultScreenOffSet = Integer.parseInt(offSet.toString());
                    Log.i(TAG, "default_config defaultCoefficient :" + defaultCoefficient);
                    Log.i(TAG, "default_config nDefaultScreenOffSet : " + nDefaultScreenOffSet);
                    // screen_table中未找到该机型
                    if (!isExistScreenInfo){
                        if (EquipmentPO.getInstance().getM_nHeightPixels() > EquipmentPO.getInstance().getM_nWidthPixels()){
                            deviceCoefficient = EquipmentPO.getInstance().getM_nHeightPixels() / EquipmentPO.getInstance().getM_nWidthPixels();
                        }else {
                            deviceCoefficient = EquipmentPO.getInstance().getM_nWidthPixels() / EquipmentPO.getInstance().getM_nHeightPixels();
                        }
                        if (deviceCoefficient >= defaultCoefficient){
                            m_mapScreenInfoMsg.put("size",offSet.toString());
                        }else {
                            nDefaultScreenOffSet = 0;
                            m_mapScreenInfoMsg.put("size","0");
                        }
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
                Log.w(TAG, "parseConfigJson() 368 parse exception");
            }
        }

        // 解析第一个等级判断
        m_strResult = "";
        // m_strResult was just reset, so each getLevelResult call starts from empty; the other
        // hardware type is tried only when the first gives nothing, and "medium" is the last
        // fallback.
        if (TextUtils.equals("cpu", EquipmentPO.getInstance().getM_strFirstDeviceLevleJudgement())){
            Log.i(TAG, "优先通过cpu分档");
            getLevelResult("cpu", jsonObject);
            if (!TextUtils.isEmpty(m_strResult)){
                Log.i(TAG, "cpu_comparative_table: "+m_strResult);
            }else {
                getLevelResult("gpu", jsonObject);
                if (!TextUtils.isEmpty(m_strResult)){
                    Log.i(TAG, "gpu_comparative_table: "+m_strResult);
                }else {
                    Log.w(TAG, "parseConfigJson() 440 not parse level"+m_strResult);
                    m_strResult = "medium";
                }
            }
        }else{
            Log.i(TAG, "优先通过gpu分档");
            getLevelResult("gpu", jsonObject);
            if (!TextUtils.isEmpty(m_strResult)){
                Log.i(TAG, "gpu_comparative_table: "+m_strResult);
            }else {
                getLevelResult("cpu", jsonObject);
                if (!TextUtils.isEmpty(m_strResult)){
                    Log.i(TAG, "cpu_comparative_table: "+m_strResult);
                }else {
                    Log.w(TAG, "parseConfigJson() 454 not parse level"+m_strResult);
                    m_strResult = "medium";
                }
            }
        }
    }

    // 增加忽略大小写获取JSON字段内容的功能
    public static String getIgnoreCase(JSONObject jsonObj,String key){
        // Scans keys in iteration order and takes the first equal to key ignoring case; if keys
        // differ only in case, which one wins depends on that order.
        Iterator<String> it = jsonObj.keys();
        String json=null;
        while(it.hasNext()){
            String key1 =it.next();
            if(key1.equalsIgnoreCase(key)){
                json= jsonObj.optString(key1);
                break;
            }
        }
        // No match, or a null key, yields "" rather than null, which callers test with
        // TextUtils.isEmpty.
        return json==null?"":json;
    }

    /**
     * Lowers a level one step: ultra to high, high to medium, medium to low; low and any other
     * text also map to low. A null level would throw in the switch, so the caller only passes a
     * non-empty value.
     */
    private static String levelDemotion(String level) {
        switch (level) {
            case "ultra":
                level = "high";
                break;
            case "high":
                level = "medium";
                break;
            case "medium":
                level = "low";
                break;
            default:
                level = "low";
        }
        return level;
    }
    /**
     * Looks up hardware in the project-custom table, then in the general table, then applies
     * EMUI-based demotion. It only writes m_strResult and relies on the caller having emptied it,
     * since a non-empty value skips the general table.
     */
    private static void getLevelResult(String type, JSONObject jsonObject){
        String tableName;
        String tableProjCustomName;
        JSONObject emUIObject;
        JSONArray levelDemotionTableArray;
        String hardware;
        // Any type other than "cpu" selects the GPU tables and hardware name.
        if (TextUtils.equals("cpu", type)) {
            tableName = "cpu_comparative_table";
            tableProjCustomName = tableName +"_proj_custom";
            hardware = EquipmentPO.getInstance().getCpuHardware();
        }else {
            tableName = "gpu_comparative_table";
            tableProjCustomName = tableName +"_proj_custom";
            hardware = EquipmentPO.getInstance().getM_strGpuHardWare();
        }
        // 文档中适用项目ID 和 包名的等级
        try {
            if (jsonObject.has(tableProjCustomName)) {
                JSONObject projCustomTableObject = jsonObject.getJSONObject(tableProjCustomName);
                Log.i(TAG, "has tableProjCustomName: " + tableProjCustomName);
                // The custom table is an object keyed by project ID, each holding hardware-name to
                // level pairs; a missing hardware name yields "".
                if (projCustomTableObject.has(EquipmentPO.getInstance().getM_strProjectID())) {
                    Log.i(TAG, "has m_strProjectID: " + EquipmentPO.getInstance().getM_strProjectID());
                    m_strResult = getIgnoreCase(projCustomTableObject.getJSONObject(EquipmentPO.getInstance().getM_strProjectID()), hardware);
                    Log.i(TAG, "comparative_table_proj_custom: "+m_strResult);
                }
            }
            // The general table is consulted only when the custom lookup gave "", so an empty
            // level in the custom table also falls through to it.
            if (TextUtils.isEmpty(m_strResult)&&jsonObject.has(tableName)) {
                JSONArray comparativeTableArray = jsonObject.getJSONArray(tableName);
                if (comparativeTableArray.length() > 0) {
                    // Only element 0 of the array is searched; further elements are ignored.
                    JSONObject comparativeObject = comparativeTableArray.getJSONObject(0);
                    m_strResult = getIgnoreCase(comparativeObject, hardware);
                }
            }
            // EMUI基于借鉴的Android版本降级处理
            if (jsonObject.has("device_level_demotion_table")) {
                JSONObject levelDemotionTableObject = jsonObject.getJSONObject("device_level_demotion_table");
                if (levelDemotionTableObject.has(EquipmentPO.getInstance().getM_strProjectID())) {
                    JSONObject projectIdDemotionTableObject = levelDemotionTableObject.getJSONObject(EquipmentPO.getInstance().getM_strProjectID());
                    // getEMUI returns null when the property cannot be read; both null and "" skip
                    // demotion.
                    String emUIVersion = getEMUI();
                    Log.i(TAG, "emUIVersion: "+emUIVersion);
                    if (!TextUtils.isEmpty(emUIVersion)) {  // emui版本非空处理
                        if (projectIdDemotionTableObject.has("EMUI")) {  // 当前包含"EMUI"字段
                            emUIObject = projectIdDemotionTableObject.getJSONObject("EMUI");
                            // Everything except digits, commas and dots is removed, so a border of
                            // "v9.0" compares as "9.0".
                            String borderOSVersion = emUIObject.getString("borderOS").replaceAll("[^0-9,.]","");
                            Log.i(TAG,"borderOS: "+emUIObject.getString("borderOS"));
                            // Takes the part after the first underscore; with none, indexOf gives
                            // -1 and the whole string is kept. E.g. "X_10.1.0" becomes "10.1.0".
                            String subEmUIVersion = emUIVersion.substring(emUIVersion.indexOf("_") + 1);
                            subEmUIVersion = subEmUIVersion.replaceAll("[^0-9,.]","");
                            Log.i(TAG,"subEmUIVersion: "+emUIVersion.substring(emUIVersion.indexOf("_") + 1));
                            // Demotion applies only when the device version is strictly lower than
                            // the border; an equal or higher version keeps the level.
                            if (FileUtil.compareVersion(subEmUIVersion, borderOSVersion) == -1) {  // 当前EMUI小于借鉴的Android版本
                                levelDemotionTableArray = emUIObject.getJSONArray(type);
                                // Names are compared case-sensitively, and each array element
                                // equal to hardware demotes once, so a name listed twice drops two
                                // steps.
                                for (int j = 0; j < levelDemotionTableArray.length(); j++) {
                                    if (TextUtils.equals(levelDemotionTableArray.getString(j), hardware)){
                                        // 需要降级的机型
                                        if (!TextUtils.isEmpty(m_strResult)) { // 等级非空
                                            m_strResult = levelDemotion(m_strResult);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException anywhere above leaves m_strResult as the steps that finished set it.
            e.printStackTrace();
        }
        Log.i(TAG, "getLevelResult: "+m_strResult);
    }

    /**
     * The CPU-name table is tried first and the first matching key returns at once. The GPU-name
     * table is used only while m_strAndroidDeviceGpuResult is still "", which is where each call
     * starts it.
     */
    public static void parseDeviceHardwareInfoFile(JSONObject jsonObject, String cpuName, String gpuName) {
        m_strAndroidDeviceGpuResult = "";
        try {
            // A missing android_gpu_freq_from_cpu array throws here and control goes straight to
            // the GPU-name table.
            JSONArray androidGpuFreqFromCpuJsonArr = jsonObject.getJSONArray("android_gpu_freq_from_cpu");
            for (int i = 0; i < androidGpuFreqFromCpuJsonArr.length(); i++) {
                JSONObject jsonObj1 = androidGpuFreqFromCpuJsonArr.getJSONObject(i);
                Iterator<String> it = jsonObj1.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Keys are compared case-sensitively, unlike getIgnoreCase; a null cpuName
                    // never matches. With no match in either table the result stays "".
                    if (key.equals(cpuName)) {
                        m_strAndroidDeviceGpuResult = jsonObj1.getString(key);
                        Log.i(TAG, "android_gpu_freq: "+m_strAndroidDeviceGpuResult);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (m_strAndroidDeviceGpuResult.equals("")) {
            try {
                JSONArray androidGpuFreqJsonArr = jsonObject.getJSONArray("android_gpu_freq");
                for (int i = 0; i < androidGpuFreqJsonArr.length(); i++) {
                    JSONObject jsonObj1 = androidGpuFreqJsonArr.getJSONObject(i);
                    Iterator<String> it = jsonObj1.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (key.equals(gpuName)) {
                            m_strAndroidDeviceGpuResult = jsonObj1.getString(key);
                            Log.i(TAG, "android_gpu_freq: "+m_strAndroidDeviceGpuResult);
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    // 当前版本号大于要对比的版本号 返回 1， 相同时返回 0，当前版本号小于要对比的版本号时返回 -1
    static public int compareVersion (String currentVersionStr, String wantVerisonStr){
        // Identical strings short-circuit to 0 before any parsing.
        if (currentVersionStr.equals(wantVerisonStr)){
            return 0;
        }
        // split drops trailing empty strings, and an empty input gives one empty segment, which
        // the lines below turn into "0".
        String [] version1Array = currentVersionStr.split("\\.");
        String [] version2Array = wantVerisonStr.split("\\.");
        // 首段为空串时按0处理
        version1Array[0] = TextUtils.isEmpty(version1Array[0])? "0" : version1Array[0];
        version2Array[0] = TextUtils.isEmpty(version2Array[0])? "0" : version2Array[0];
        Log.d("HomePageActivity", "version1Array==" + version1Array.length);
        Log.d("HomePageActivity", "version2Array==" + version2Array.length);
        int index = 0;
        int maxLength = Math.min(version1Array.length, version2Array.length);
        int result = 0;
        Log.d("HomePageActivity", "verTag2=2222="+ version1Array[0]);
        // Walks the shared prefix while segments are numerically equal, so "10.01" and "10.1" tie
        // at segment two.
        while (index < maxLength && (result = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        // On a tie, any non-zero segment left in the longer version decides: "10.1.2" vs "10.1"
        // gives 1, while "10.1" vs "10.1.0" gives 0.
        if (result == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            // Otherwise the sign of the first differing segment decides: "9.9" vs "10.0" gives 9 -
            // 10 = -1, returned as -1.
            return result > 0? 1: -1;
        }
    }

    // 获取当前EMUI 版本
    public static String getEMUI() {
        String emui = null;
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached through
            // reflection; any failure leaves emui null.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
            // get is static, so the receiver argument is ignored; an unset property comes back as
            // an empty string.
            emui = (String) getMethod.invoke(systemPropertiesClass, "ro.build.version.emui");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emui;
    }

    /**
     * 解析 screen_table 中与该机型匹配的屏幕信息
     * @param jsonObj 从device_level.json 获取
     * @param brand 品牌
     * @param model 型号
     * @return 匹配到的屏幕信息，未匹配到时返回 null
     */
    private static Map<String, String> parseConfigScreenTable(JSONObject  jsonObj, String brand, String model) {
        Map<String, String> mapResult = new HashMap<>();
        // Entries are matched against brand and model joined by one space, compared exactly.
        String model_value = brand + " " + model;
        Log.i(TAG, "parseConfigScreenTable: " + model_value);
        try {
            Object nameObject;
            JSONArray screenTableJsonArr = jsonObj.getJSONArray("screen_table");
            for (int i=0; i < screenTableJsonArr.length(); i++) {
                JSONObject tableObject = screenTableJsonArr.getJSONObject(i);
                // A missing name throws JSONException, which ends the search and returns null.
                nameObject = tableObject.get("name");
                boolean isString = nameObject instanceof String;
                if (isString){
                    // The name may be one string or an array of aliases; the first matching entry
                    // wins and its info values are copied as strings.
                    if (nameObject.equals(model_value)) {
                        allScreenInfo = tableObject.getJSONObject("info");
                        Iterator<String> it = allScreenInfo.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            mapResult.put(key, allScreenInfo.getString(key));
                        }
                        isExistScreenInfo = true;
                        return mapResult;
                    }else {
                        // Each non-matching entry clears the flag, so it ends false when nothing
                        // matches; a name of any other type leaves it unchanged.
                        isExistScreenInfo = false;
                    }
                }else if (nameObject instanceof JSONArray){
                    if (jsonArrToList((JSONArray) nameObject).contains(model_value)) {

                        allScreenInfo = tableObject.getJSONObject("info");
                        Iterator<String> it = allScreenInfo.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            mapResult.put(key, allScreenInfo.getString(key));
                        }
                        isExistScreenInfo = true;
                        return mapResult;
                    }else {
                        isExistScreenInfo = false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // null covers both no match and a parse error.
        return null;
    }

    /**
     * 读取本地配置文件
     * @param context 上下文
     * @param deviceQualityKey 配置文件名
     */
    public static String readContentFromLocalFile(Context context, String deviceQualityKey) {
        String jsonStr = null;
        //读取本地ExternalFiles文件
        Log.i(TAG, "读取本地ExternalFiles目录下文件" + deviceQualityKey + "\n");
        // The configured folder is checked first, so a file placed there takes precedence over the
        // app folder, assets and OBB.
        if(!file_path.isEmpty()){
            Log.d(TAG, "file_path:" + file_path + File.separator + deviceQualityKey);
            jsonStr = FileUtil.getLocalFile(file_path, deviceQualityKey);
        }
        if (jsonStr == null) {
            // Next is the external files folder, where saveContentToLocalFile stores configs.
            jsonStr = FileUtil.getLocalFile(context, deviceQualityKey);
        }
        if (jsonStr == null) {
            //读取Assets配置文件
            Log.i(TAG, "读取Assets目录下文件" + deviceQualityKey + "\n");
            jsonStr = FileUtil.getAssetsFile(deviceQualityKey, context);
        }
        if (jsonStr == null) {
            //尝试从obb文件中读取json配置
            Log.i(TAG, "读取本地obb文件" + deviceQualityKey + "\n");
            // The OBB expansion file is the last source tried.
            jsonStr = FileUtil.readObbFileContent(context, deviceQualityKey);
        }
        if (jsonStr == null) {
            Log.i(TAG, "读取本地及Assets目录文件失败" + deviceQualityKey + "\n");
            return null;
        }
        return jsonStr;
    }


    /**
     * 写入本地配置文件
     * @param object 待保存的json对象
     * @param strFileName 文件名
     * @param context 上下文
     */
    public static void saveContentToLocalFile(JSONObject object, String strFileName, Context context) {
        // Nothing is written or logged unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String strParentDirPath = context.getExternalFilesDir("").getAbsolutePath();
                // Overwrites any existing file. writeTxtFile swallows its own errors, so this
                // catch only sees failures from building the path, such as a null external files
                // folder.
                FileUtil.writeTxtFile(strParentDirPath+"/"+strFileName, object.toString(), false);
                Log.i(TAG, "请求到的"+strFileName+"写入本地文件中 strFileName: " + strFileName);
            } catch (Exception e) {
                Log.i(TAG, "本地" + strFileName + "写入失败: " + e.getMessage());
            }
        }
    }

    static public void createLocalFile(JSONObject jsonObject, String path){
        String jsonContent = jsonObject.toString();
        Log.i(TAG, "params: "+jsonContent);
        FileWriter fileWriter;
        try {
            // FileWriter uses the platform default charset, replaces any existing file and does
            // not create missing parent folders.
            fileWriter = new FileWriter(path);
            fileWriter.write(jsonContent);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
