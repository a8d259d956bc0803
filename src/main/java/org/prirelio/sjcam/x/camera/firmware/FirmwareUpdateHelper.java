/*
 * Keeps local records for camera firmware updates. It stores the last version seen per camera
 * model, and firmware metadata as JSON keyed by model, with a separate store for handler firmware.
 * Firmware files on disk are named model#version#. A process-wide singleton owns the three
 * SharedPreferences and creates two directories on first use; the static helpers scan the app's
 * files directory directly. putCameraInfo admits only models listed in filter at or above a
 * minimum version, and clears stored firmware when a newer version arrives. checkFirmwareUpdate
 * joins a file found on disk with its stored metadata into a FirmwareInfoModel.
 */
package org.prirelio.sjcam.x.camera.firmware;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.prirelio.sjcam.x.App;
import org.prirelio.sjcam.x.bean.FirmwareData;
import org.prirelio.sjcam.x.log.AppLog;
import org.prirelio.sjcam.x.model.CameraModel;
import org.prirelio.sjcam.x.model.FirmwareInfoModel;

public class FirmwareUpdateHelper {
	private static final String CAMERAINFO = "camaerInfo";
	private static final String FIRMWAREINFO = "firmwareInfo";
	private static final String HANDLERFIRMWAREINFO = "handlerFirmwareInfo";
	private static final String DIR = "firmware";
	public static final String HANDLER_DIR = "handler_firmware";

	private final File mFile;
	private final File mHandlerFile;

	/**
	 * volatile lets the double-checked locking in getInstance work: a thread that reads a non-null
	 * value also sees the fields the constructor set.
	 */
	private static volatile FirmwareUpdateHelper mInstance;
	/**
	 * Camera info maps model to last recorded version; the two firmware stores map model to a
	 * FirmwareData JSON string.
	 */
	private final SharedPreferences mCameraInfoPreferences, mFirwmwarePreferences, mHandlerFirmWarePreferences;
	private final Context mContext;

	private final Gson mGson;

	public static FirmwareUpdateHelper getInstance() {
		if (mInstance == null) {
			synchronized (FirmwareUpdateHelper.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// building two instances.
				if (mInstance == null) {
					mInstance = new FirmwareUpdateHelper();
				}
			}
		}
		return mInstance;
	}

	private FirmwareUpdateHelper() {
		mContext = App.getInstance();
		mCameraInfoPreferences = mContext.getSharedPreferences(CAMERAINFO, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		mFirwmwarePreferences = mContext.getSharedPreferences(FIRMWAREINFO, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		mHandlerFirmWarePreferences = mContext.getSharedPreferences(HANDLERFIRMWAREINFO, Context.MODE_PRIVATE
				| Context.MODE_MULTI_PROCESS);
		// mFile lies under the external cache and is used only by getFirmwareFileLocalPath; the
		// static lookups below read getFilesDir() instead.
		mFile = new File(mContext.getExternalCacheDir(), DIR);
		mHandlerFile = new File(mContext.getFilesDir(), HANDLER_DIR);
		// The mkdirs result is not checked, so a failure shows up only later, as a null listing or
		// a failed write.
		if (!mFile.exists()) {
			mFile.mkdirs();
		}

		if (!mHandlerFile.exists()) {
			mHandlerFile.mkdirs();
		}

		mGson = new Gson();
	}

	/**
	 * Looks in getFilesDir()/firmware for a name starting with model#version#. A .bin ending
	 * counts for every model, .zip only for the five listed models and .img only for SJ7. The
	 * trailing # keeps version 1.1 from matching a file for 1.10. An empty model or version, or a
	 * missing or empty directory, gives false. Example: SJCAMSJ9PRO with v1.0.1 matches
	 * SJCAMSJ9PRO#v1.0.1#fw.zip.
	 */
	public static boolean firmwareFileExists(Context context, String cameraModel, String version) {
		File[] files = new File(App.getInstance().getFilesDir(), FirmwareUpdateHelper.DIR).listFiles();
		if (files != null && files.length > 0 && !TextUtils.isEmpty(cameraModel) && !TextUtils.isEmpty(version)) {

			for (File f : files) {
				String name = f.getName();
				AppLog.d("FirmwareUpgradeActivity", "name ---- " + name);
				if (!TextUtils.isEmpty(name)) {

					AppLog.d("FirmwareUpgradeActivity", "cameraModel ---- " + cameraModel + "version == " + version);

					if (name.startsWith(String.format("%s#%s#", cameraModel, version))) {

						// Endings are compared lowercased, so FW.BIN also counts.
						if (name.toLowerCase().endsWith(".bin")) {
							return true;
						} else if (("SJCAMSJ8PRO".equals(cameraModel)
								|| "SJCAMSJ9PRO".equals(cameraModel)
								|| "SJCAMSJ10PRO".equals(cameraModel)
								|| "SJCAMSJ8KPRO".equals(cameraModel)
									|| "SJCAMSJ10ProDualSCR".equals(cameraModel))
								&&
								name.toLowerCase().endsWith(".zip")) {
							return true;
						} else if ("SJ7".equals(cameraModel) && name.toLowerCase().endsWith(".img")) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Same prefix test over the handler directory, but any extension is accepted. Only the model
	 * is checked for emptiness; a null version is formatted as the text null.
	 */
	public static boolean firmwareHandlerFileExists(String cameraModel, String version) {
		File[] files = new File(App.getInstance().getFilesDir(), FirmwareUpdateHelper.HANDLER_DIR).listFiles();

		if (files != null && files.length > 0 && !TextUtils.isEmpty(cameraModel)) {

			for (File f : files) {
				String name = f.getName();
				if (!TextUtils.isEmpty(name)) {

					if (name.startsWith(String.format("%s#%s#", cameraModel, version))) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns the regular file in getFilesDir()/dir whose name equals path exactly, or null when
	 * none matches or path is empty.
	 */
	public static File getFirmwarePath(String path, String dir) {
		File[] files = new File(App.getInstance().getFilesDir(), dir).listFiles();
		if (files != null && files.length > 0 && !TextUtils.isEmpty(path)) {

			for (File f : files) {
				if (f.isFile() && f.getName().equals(path)) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Underscores are dropped from the model before matching, so 660-SJ6_A looks for a .bin name
	 * starting with 660-SJ6A#. The first match found wins, and version plays no part.
	 */
	public static File getHandlerFirmwareFilePath(String cameraModel) {
		File[] files = new File(App.getInstance().getFilesDir(), FirmwareUpdateHelper.HANDLER_DIR).listFiles();

		if (files != null && files.length > 0 && !TextUtils.isEmpty(cameraModel)) {
			String model = cameraModel.replace("_", "");
			for (File f : files) {
				String name = f.getName();
				if (!TextUtils.isEmpty(name)) {

					if (name.startsWith(String.format("%s#", model)) && name.toLowerCase().endsWith(".bin")) {
						return f;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Strict form: true only when latest is newer than current.
	 */
	public static boolean checkUpdate(String current, String latest) {
		return checkUpdate(current, latest, false);
	}

	/**
	 * Strings are lowercased and one leading v removed, then compared part by part, with the
	 * leading digits of each dot-separated part compared as numbers. An empty input gives
	 * false.
	 */
	public static boolean checkUpdate(String current, String latest, boolean equals) {
		if (!TextUtils.isEmpty(current) && !TextUtils.isEmpty(latest)) {
			latest = latest.toLowerCase();
			current = current.toLowerCase();
			if (current.startsWith("v")) {
				current = current.substring(1);
			}
			if (latest.startsWith("v")) {
				latest = latest.substring(1);
			}
			// equals decides whether identical versions count; filter passes true so a version
			// exactly at the minimum is accepted.
			if (equals) {
				return compareVersions(latest, current) >= 0;
			} else {
				return compareVersions(latest, current) > 0;
			}

		}
		return false;
	}

	/**
	 * Only the sign of the result matters. Each dot part splits into a leading digit run and the
	 * rest. Digit runs lose leading zeros and compare first by length, then as text, which orders
	 * numbers of any size without parsing. On a tie the rest compares as plain text. A missing
	 * part counts as empty, so 1.0 equals 1.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "";
			String sb = i < pb.length ? pb[i] : "";
			int na = 0;
			while (na < sa.length() && Character.isDigit(sa.charAt(na))) {
				na++;
			}
			int nb = 0;
			while (nb < sb.length() && Character.isDigit(sb.charAt(nb))) {
				nb++;
			}
			String ia = sa.substring(0, na).replaceFirst("^0+", "");
			String ib = sb.substring(0, nb).replaceFirst("^0+", "");
			// After zero stripping, a longer digit run is the bigger number: 1.2.10 against 1.2.4
			// compares 10 with 4, length 2 against 1, so 1.2.10 is higher.
			if (ia.length() != ib.length()) {
				return ia.length() - ib.length();
			}
			int c = ia.compareTo(ib);
			if (c == 0) {
				// Suffix text breaks ties: 2-s against 2 compares -s with the empty string, so
				// 1.5.2-s sorts above 1.5.2, and 19k sorts below 19p.
				c = sa.substring(na).compareTo(sb.substring(nb));
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * 根据型号存储信息
	 */
	public void putFirmwareInfo(FirmwareData bean) {
		if (bean == null) {
			return;
		}
		AppLog.d("FirmwareUpdateHelper", "putFirmwareInfo: " + bean.getFirmware_model());
		// Stored under the model named in the bean, so a later put for the same model replaces the
		// entry; commit writes before returning.
		mFirwmwarePreferences.edit().putString(bean.getFirmware_model(), mGson.toJson(bean)).commit();
	}

	/**
	 * 根据型号存储信息
	 */
	public void putHandlerFirmwareInfo(FirmwareData bean) {

		if (bean == null) {
			return;
		}
		mHandlerFirmWarePreferences.edit().putString(bean.getFirmware_model(), mGson.toJson(bean)).commit();
	}

	/**
	 * 根据相机型号获取固件
	 */
	public FirmwareData getFirmwareInfo(String cameraModel) {
		// A missing key, an empty value or JSON that Gson cannot parse all give null.
		String json = mFirwmwarePreferences.getString(cameraModel, null);
		AppLog.d("FirmwareUpdateHelper", "getFirmwareInfo: " + json + "model == " + cameraModel);

		if (!TextUtils.isEmpty(json)) {
			try {
				return mGson.fromJson(json, FirmwareData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 根据相机型号获取handler固件信息
	 */
	public FirmwareData getHandlerFirmwareInfo(String cameraModel) {
		String json = mHandlerFirmWarePreferences.getString(cameraModel, null);
		if (!TextUtils.isEmpty(json)) {
			try {
				return mGson.fromJson(json, FirmwareData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 检测更新
	 * 
	 * @param cameraModel
	 *            当前相机型号
	 * 
	 * @return 如果本地有对应固件，返回固件信息
	 */
	public FirmwareInfoModel checkFirmwareUpdate(String cameraModel, String version, String path) {
		AppLog.d("FirmwareUpdateHelper", "checkFirmwareUpdate: " + version + " " + version);

		// version serves as the exact file name looked up inside the directory named by path. path
		// must not be null, since File rejects a null child name.
		File file = getFirmwarePath(version, path);
		if (file != null) {
			AppLog.d("FirmwareUpdateHelper", "找到对应型号的固件: " + version + " " + version);
			if (TextUtils.isEmpty(file.getName())) {// 本地固件错误
				return null;
			} else {
				AppLog.d("FirmwareUpdateHelper", "=====: " + version + " " + version);

				FirmwareData bean = null;
				// path picks the metadata store: the handler store only when it equals
				// HANDLER_DIR, the camera firmware store for any other directory.
				if (path.equals(HANDLER_DIR)) {
					bean = getHandlerFirmwareInfo(cameraModel);
				} else {
					bean = getFirmwareInfo(cameraModel);
				}

				// A file on disk with no stored metadata gives null. Size comes from the file
				// itself; version, hash, description and postfix come from the stored record.
				if (bean != null) {
					FirmwareInfoModel item = new FirmwareInfoModel();
					item.desc = bean.getUpgrade_desc();
					item.path = file.getAbsolutePath();
					item.md5 = bean.getHash();
					item.size = file.length();
					item.version = bean.getFirmware_version();
					item.fileName = bean.getFirmware_postfix();
					AppLog.d("FirmwareUpdateHelper", "result: " + item);
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * 移除固件信息
	 */
	public void removeFirmwareInfo(String cameraModel) {
		AppLog.e("固件刷新", "removeFirmwareInfo=========" + cameraModel);
		// apply writes asynchronously, but the in-memory preferences drop the entry at once.
		mFirwmwarePreferences.edit().remove(cameraModel).apply();
	}

	/**
	 * 移除Firmware信息
	 */
	public void removeHandlerFirmwareInfo(String cameraModel) {
		mHandlerFirmWarePreferences.edit().remove(cameraModel).apply();
	}

	/**
	 * Counts stored firmware entries, 0 when there are none.
	 */
	public int getFirmware() {
		Map<String, ?> all = mFirwmwarePreferences.getAll();
		if (all != null && !all.isEmpty()) {
			return all.size();
		}
		return 0;
	}

	/**
	 * 获取所有的更新信息
	 */
	public List<FirmwareData> getAllFirmwareInfo() {
		// Returns null rather than an empty list when nothing is stored. Any entry that Gson
		// cannot parse ends the whole scan through the catch, which also returns null.
		try {
			Map<String, ?> all = mFirwmwarePreferences.getAll();
			if (all != null && !all.isEmpty()) {
				List<FirmwareData> fds = new ArrayList<FirmwareData>();
				for (Map.Entry<String, ?> entry : all.entrySet()) {
					String val = (String) entry.getValue();
					if (!TextUtils.isEmpty(val)) {
						FirmwareData fd = mGson.fromJson(val, FirmwareData.class);
						firmwareFileExists(mContext, fd.getFirmware_model(), fd.getFirmware_version());
						fds.add(fd);
					}
				}
				if (!fds.isEmpty()) {
					return fds;
				}
			} else {
				AppLog.e("固件刷新", "获取所有固件getAllFirmwareInfo====null");
			}
		} catch (Exception e) {
			AppLog.e("固件刷新", "获取所有固件异常====" + e.getMessage());
			e.printStackTrace();

		}

		return null;
	}

	/**
	 * 存储相机信息
	 */
	public void putCameraInfo(CameraModel bean) {
		// A null bean is ignored; otherwise model and version go through the same checks as the
		// two-string form.
		if (bean == null)
			return;
		putCameraInfo(bean.model, bean.version);
	}

	/**
	 * 存储相机信息
	 * 
	 * @param model
	 *            相机型号
	 * @param version
	 *            相机版本号
	 */
	public void putCameraInfo(String model, String version) {
		if (TextUtils.isEmpty(model) || TextUtils.isEmpty(version)) {
			return;
		}
		// Models missing from filter's table, or below their listed minimum, are never recorded.
		if (!filter(model, version)) {
			return;
		}
		String oldInfo = mCameraInfoPreferences.getString(model, null);
		// Only a strictly newer version clears firmware state. A stored v1.2.3 followed by v1.2.4
		// deletes the downloaded files and metadata; the same version or an older one keeps them.
		if (!TextUtils.isEmpty(oldInfo) && checkUpdate(oldInfo, version)) {// 更新则删除旧文件
			removeOldFirmwareFile(model);
			removeFirmwareInfo(model);
			
			AppLog.e("固件刷新", "putCameraInfo=========removeFirmwareInfo");

		}

		// Once filter passes, the new version is saved even when it is older than the stored one.
		mCameraInfoPreferences.edit().putString(model, version).apply();
	}

	/**
	 * 根据相机型号获取当前固件版本
	 */
	public String getCameraVersion(String model) {
		if (model == null)
			return null;
		return mCameraInfoPreferences.getString(model, null);
	}

	/**
	 * 获得已存储的相机信息
	 */
	public List<CameraModel> getAllCameraInfo() {
		// Lists cameras whose recorded version has no matching file in getFilesDir()/firmware.
		// Returns null when the store is empty, when every camera already has its file, or when
		// reading fails.
		try {
			List<CameraModel> models = null;
			Map<String, ?> all = mCameraInfoPreferences.getAll();
			if (all != null && !all.isEmpty()) {
				models = new ArrayList<CameraModel>();
				for (Map.Entry<String, ?> entry : all.entrySet()) {
					CameraModel cm = new CameraModel(entry.getKey(), (String) entry.getValue());
					if (!firmwareFileExists(mContext, cm.model, cm.version)) {
						models.add(cm);
					}
				}
				if (models.isEmpty()) {
					models = null;
				}
			}
			return models;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getFirmwareFileLocalPath(String cameraModel, String version, String fwPostfix) {
		// Names the file model_version plus the postfix with no separator added: SJCAMSJ9PRO,
		// v1.0.1 and .zip give .../firmware/SJCAMSJ9PRO_v1.0.1.zip. The lookup methods match a
		// different pattern, model#version#.
		return mFile.getAbsolutePath() + "/" + cameraModel + "_" + version + fwPostfix;
	}

	/**
	 * 删除过期的固件文件
	 */
	public void removeOldFirmwareFile(String cameraModel) {
		AppLog.e("固件刷新", "removeOldFirmwareFile=========removeFirmwareInfo");
		removeFirmwareInfo(cameraModel);

		File[] files = new File(App.getInstance().getFilesDir(), FirmwareUpdateHelper.DIR).listFiles();

		if (files != null && files.length > 0) {

			// Every file in getFilesDir()/firmware is deleted, not only files for cameraModel;
			// delete results are ignored.
			for (File f : files) {
				f.delete();
			}
		}

	}

	/**
	 * 删除过期的固件文件
	 */
	public void removeOldHandlerFirmwareFile(String cameraModel) {
		AppLog.e("固件刷新", "removeOldHandlerFirmwareFile=========removeFirmwareInfo");
		// Clears the model from the camera firmware store through removeFirmwareInfo, then deletes
		// every file in the handler directory.
		removeFirmwareInfo(cameraModel);

		File[] files = new File(App.getInstance().getFilesDir(), FirmwareUpdateHelper.HANDLER_DIR).listFiles();

		if (files != null && files.length > 0) {

			for (File f : files) {
				f.delete();
			}

		}

	}

	/**
	 * 过滤：相机版本不低于该型号的最低版本时返回true
	 */
	public static boolean filter(String model, String version) {
		// An empty model or version gives false, as does a model absent from the table below.
		if (TextUtils.isEmpty(model) || TextUtils.isEmpty(version)) {
			return false;
		} else {
			// The table is rebuilt on each call; keys match exactly and case-sensitively.
			Map<String, String> map = new ArrayMap<String, String>();
			map.put("655-M10WIFI", "v1.8");
			map.put("655-SJ4000WIFI", "v1.8");
			map.put("655-SJ4000WIFI_SQ", "v1.8");
			map.put("655-SJ5000WIFI", "v1.9");
			map.put("660-M10+", "v2.7");
			map.put("660-M20", "v1.3.1");
			map.put("660-SJ4000+", "v3.3");
			map.put("660-SJ5000X", "v1.5.2-S");
			map.put("660-SJ6_A", "v1.4.6");
			map.put("660-SJ6_B", "v1.2.4");
            map.put("660-SJ6_C", "v1.2.3");
			map.put("660-SJ6_SHX", "V1.5.0");
			map.put("660-SJ360", "1.4");
            map.put("SJCAMSJCAMSJ7STAR", "1.15");
			map.put("SJCAMSJ7Korean", "1.19K");
			map.put("SJCAMSJ7Poland", "1.19P");
			map.put("SJCAMSJ7Spain", "1.19S");
			map.put("SJCAMSJ7Turkey", "1.19T");
			map.put("658-A10", "V1.0.0");
			map.put("658-SJ8AIR", "V1.0.0");
			map.put("SJCAMSJ8PRO", "V1.0.0");
			map.put("658-M20Air", "V1.0");
			map.put("683-SJ8+", "V1.0.0");
			map.put("SJCAMSJ9PRO", "v1.0.0");
			map.put("SJCAMSJ10PRO", "v1.0.0");
			map.put("SJCAMSJ8KPRO", "v1.0.0");
			map.put("660-SJ4000X", "v1.0.0");
			map.put("660-SJA20", "v1.0.0");
			map.put("672-C100", "v1.0.0");
			map.put("660-SJ10X", "v1.0.0");
			map.put("660-C200", "v1.0.0");
			// A minimum of v0.0.0 admits nearly any version string.
			map.put("SJCAMSJ10ProDualSCR", "v0.0.0");

			map.put("580-C300", "v1.2.6");
			map.put("580-SJ10_580", "v1.2.5");
			map.put("580-SJ20_580", "v1.1.3");
			map.put("SJ67", "v1.0");
			map.put("580-C110 plus", "V1.1.2");
			map.put("568-C400", "V1.0.0");

			// The minimum goes in as current and the device version as latest, with equals true,
			// so the result is version at or above the minimum. 660-SJ5000X at v1.5.2 gives false
			// because its minimum v1.5.2-S sorts above v1.5.2. 660-SJ360 at v1.4 gives true
			// against minimum 1.4.
			String match = map.get(model);
			if (!TextUtils.isEmpty(match)) {
				return checkUpdate(match, version, true);
			}
		}
		return false;
	}

}
