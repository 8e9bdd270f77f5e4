/*
 * Groups unrelated static helpers: input checks, activity launching, a shared toast, package and
 * manifest lookups, date formatting, vibration and sound, and an overlay-permission probe. Helpers
 * that take no Context get one from sfApplication.getAppContext(). The only mutable state is the
 * static toast, which showToast creates once and then reuses. Several helpers chain together:
 * openUri filters through excludePackages, contactByQq checks isQqInstalled, which calls
 * isIntentResolvable, the seconds formatters end in formatDate, and hasOverlayPermission delegates
 * to checkOverlayPermission.
 */
package com.zenvidor.hongyan.android.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.imageCrop.ImageCropper;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

public class ToastUtils {
	/**
	 * Removes every space, then a leading +86, then requires exactly 11 digits whose first two are
	 * 13, 14, 15, 17 or 18; for example "+86 139 1234 5678" becomes "13912345678" and matches,
	 * while a number starting with 16 fails. A null argument throws NullPointerException at
	 * replace.
	 */
	public static boolean isPhoneNumber(String phoneStr){
		String phone = phoneStr.replace(" ", "");
		
		if(phone.startsWith("+86"))
		{
			// startsWith has already put the prefix at index 0, so start is 3 and the substring
			// skips exactly "+86".
			int start = phone.indexOf("+86")+3;
			phone = phone.substring(start).trim();
		}
		
		String star = "^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		
		if(Pattern.compile(star).matcher(phone).matches())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns 100 when the length is between 6 and 20 inclusive, and 101 otherwise; a 5-character
	 * password gives 101 and a 20-character one gives 100.
	 */
	public static int checkPasswordLength(String password) {
		int code = 100;
		if (password.length() < 6 || password.length() > 20) {
			code = 101;
		}
		return code;
	}
	public static boolean isValid(String password) {
		return true;
	}

	/**
	 * Package names that openUri drops from the candidate list when removeMarket is true.
	 */
	public static final String[] marketPackages = {"com.xiaomi.market","com.taobao.taobao","com.sohu.newsclient"};

	/**
	 * Lists the activities that can VIEW the URI and optionally removes the packages in
	 * marketPackages. If any remaining candidate's package is among the user's preferred (default)
	 * activities, that component is launched directly; otherwise the implicit intent is launched
	 * as it is. When no candidate is left, nothing is launched.
	 */
	public static void openUri(Context ctx, String uriString, boolean removeMarket){
		Uri uri = Uri.parse(uriString);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		PackageManager pm = ctx.getPackageManager();
		List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
		if (removeMarket) {
			appList = excludePackages(appList,marketPackages);
		}

		List<ComponentName> prefActList = new ArrayList<ComponentName>();
		// Fills prefActList with the components set as defaults; a null package name asks for
		// every package, and the filter list is not used afterward.
		pm.getPreferredActivities(new ArrayList<IntentFilter>(), prefActList, null);

		// An empty list after filtering returns before the fallback launch below, so nothing opens
		// at all.
		if (appList==null || appList.isEmpty() ){
			return;
		} else {
			int N = prefActList.size();
			for (ResolveInfo ri : appList) {
				if (ri != null) {
					String packageName = ri.activityInfo.packageName;

					for (int i = 0; i < N; ++i) {
						ComponentName cn = prefActList.get(i);
						if (cn != null && packageName.equals(cn.getPackageName())) {
							// The first candidate in appList order that has a preferred match
							// wins; naming the class makes the intent explicit, so no chooser is
							// shown.
							intent.setClassName(packageName,ri.activityInfo.name);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ctx.startActivity(intent);
							return;
						}
					}
				}
			}
		}
		ctx.startActivity(intent);
	}

	/**
	 * Returns a new list that leaves out entries whose package name equals one in packages, and
	 * leaves the input unchanged. If either argument is null or empty, the input list itself is
	 * returned rather than a copy. Entries without activity info or a package name are kept.
	 */
	public static List<ResolveInfo> excludePackages(List<ResolveInfo> excludePkgs,String[] packages){
		if (excludePkgs==null || excludePkgs.size()==0 || packages==null || packages.length ==0){
			return excludePkgs;
		}
		List<ResolveInfo> list = new ArrayList<ResolveInfo>(excludePkgs);
		for (ResolveInfo info : excludePkgs) {
			if (info==null || info.activityInfo==null || info.activityInfo.packageName == null) {
				continue;
			}
			for (String packageName : packages) {
				if (info.activityInfo.packageName.equals(packageName)) {
					// Removes from the copy while iterating the original, which keeps the for-each
					// loop from failing with ConcurrentModificationException.
					list.remove(info);
					break;
				}
			}
		}
		return list;
	}

    /**
     * One Toast shared by every showToast call, so a new message replaces the text of the current
     * toast instead of queuing another one.
     */
    private static Toast toast = null;
    
    /**
     * Subtracts one day in the default time zone; the pattern ends with a space, so the returned
     * string does too.
     */
    public static String getYesterdayDate(){
	    Calendar   aCalendar=Calendar.getInstance();
	    aCalendar.add(Calendar.DATE,-1);//日期减1
	    SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd ");
    	return ft.format(aCalendar.getTime());
    }
    
	/**
	 * The first call creates the toast on the application context. Later calls reset its text, its
	 * position 150dp above the bottom edge, and its short duration before showing it again.
	 */
	public static void showToast(String str) {

		if (toast == null) {
			toast = Toast.makeText(sfApplication.getAppContext(), str,Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(150.0f));
		} else {
			toast.setText(str);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(150.0f));
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * Returns null when the package lookup throws NameNotFoundException or the key is missing from
	 * the meta-data bundle.
	 */
	public static String getMetaDataString(String name){
		Context context = sfApplication.getAppContext();
		String appname = null;
		try {
			 appname=context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA).metaData.getString(name);
			
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appname;
	}
	
	/**
	 * Returns 0 when the lookup fails or the key is absent, because Bundle.getInt defaults to 0; a
	 * stored 0 looks the same.
	 */
	public static int getMetaDataInt(String name){
		Context context = sfApplication.getAppContext();
		int appname = 0;
		try {
			 appname=context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA).metaData.getInt(name);
			
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appname;
	}
	
	/**
	 * Any exception during the lookup leaves the default "1.0".
	 */
	public static String getVersionName() {
		String versionName = "1.0";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = sfApplication
					.getAppContext().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(sfApplication
					.getAppContext().getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
	/**
	 * Any exception during the lookup leaves the default 1.
	 */
	public static int getVersionCode() {
		int versionCode = 1;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = sfApplication
					.getAppContext().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(sfApplication
					.getAppContext().getPackageName(), 0);
			
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Returns {width, height} of the default display in pixels as floats, for example {1080f,
	 * 1920f}; the values follow the current orientation.
	 */
	public static float[] getScreenSize(){
		float size[] = new float[2];
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) sfApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		d.getMetrics(dm);
		float x = dm.widthPixels;
		float y = dm.heightPixels;
		size[0] = x;
		size[1] = y;
		return size;
	}
	
//	震动指定时长
    public static void vibrate(Context context, long milliseconds){
    	Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    	vibrator.vibrate(milliseconds);
    }
    
//  	震动效果
    public static void vibratePattern(Context context, boolean isRepeat){
//    	milliseconds
    	long[] pattern ={1000, 1500};
    	Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    	// The pattern waits 1000 ms, then vibrates 1500 ms. Repeat index 0 loops it from the start
    	// until cancelVibrate is called, and -1 plays it once.
    	vibrator.vibrate(pattern, isRepeat ? 0 : -1);
    }
    
//  	取消震动
    public static void cancelVibrate(Context context){
    	Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    	// Stops any vibration from this app, including the looping pattern started by
    	// vibratePattern.
    	vibrator.cancel();
    }
    
    public static void playNotificationSound(Context context){
    	// Uses whatever the device has set as its default notification sound.
    	Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone rt = RingtoneManager.getRingtone(context,uri);
        rt.play();
    }
   
    /**
     * Reads timestamp as whole seconds in decimal and multiplies by 1000 for milliseconds, so "60"
     * becomes 60000 ms; the date is rendered in the default time zone. A non-numeric string throws
     * NumberFormatException, which is not caught.
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatTimestamp(String timestamp) {
    	Long timed = Long.parseLong(timestamp);
    	GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(timed*1000L);
		SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd");
		String datetime = ft.format(cal.getTime());
		return datetime;
	}

    /**
     * The seconds are multiplied as a long, so 2000000000 s gives 2000000000000 ms without int
     * overflow. The value is formatted to second precision, parsed back, and then rendered with
     * the pattern from the str_date_style resource. Any failure is printed and returns null.
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatTimeFromSeconds(int timestamp){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String datestring = null;
    	String date;
    	try {
			java.util.Date d = sdf.parse(sdf.format(new Long(timestamp) * 1000));
			date = formatDate(d, ResourceUtils.getString(R.string.str_date_style));
			datestring = date;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return datestring;
    }
    
    /**
     * Uses the same long multiply and round trip as formatTimeFromSeconds, but renders yyyy-MM-dd;
     * returns null on failure.
     */
    public static String formatDateFromSeconds(int timestamp){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String datestring = null;
    	String date;
    	try {
			java.util.Date d = sdf.parse(sdf.format(new Long(timestamp) * 1000));
			date = formatDate(d, "yyyy-MM-dd");
			datestring = date;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return datestring;
    }
    
    /**
     * A null date gives "", and a bad pattern makes SimpleDateFormat throw
     * IllegalArgumentException, which is not caught. Passing the date through the calendar keeps
     * the same instant.
     */
    public static String formatDate(Date date, String format) {

		String strDate = "";

		if (date == null) {
			strDate = "";
		} else {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);

			SimpleDateFormat sdf = new SimpleDateFormat(format);
			strDate = sdf.format(cal.getTime());
		}

		return strDate;
	}
	
    /**
     * Finds the process named after the package. Larger importance values mean less important, so
     * anything above IMPORTANCE_FOREGROUND counts as background. If no such process is listed, the
     * result is true.
     */
    public static boolean isAppInBackground(Context context){
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
    		if (appProcess.processName.equals(context.getPackageName())) {
    			return appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    		}
    	}
    	return true;
    }
    
    /**
     * Prefers the external cache directory when storage is mounted or not removable, and falls
     * back to the internal cache when that returns null. It creates the directory if missing,
     * without checking the mkdirs result.
     */
    public static String getCacheDirPath(Context context) {
        File logCacheDirFile = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())||!Environment.isExternalStorageRemovable()) {
        	logCacheDirFile = context.getExternalCacheDir();
        }
        if (logCacheDirFile == null) {
        	logCacheDirFile = context.getCacheDir();
        }
        if (!logCacheDirFile.exists()) {
        	logCacheDirFile.mkdirs();
        }
        return logCacheDirFile.getAbsolutePath();
    }
    
    /**
     * Returns the label from the manifest through getApplicationLabel.
     */
    public static String getAppName(Context context) {
    	PackageManager manager = null;
    	ApplicationInfo info = null;
    	try {
    		manager = context.getApplicationContext().getPackageManager();
    		info = manager.getApplicationInfo(context.getPackageName(), 0);  
    	} catch (PackageManager.NameNotFoundException e) {
    	}
    	String appName = (String)manager.getApplicationLabel(info);  
    	return appName;
    }
    
    /**
     * True while the keyguard is shown or input is restricted by it.
     */
    public static boolean isKeyguardLocked(Context context){
    	KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
    	return mKeyguardManager.inKeyguardRestrictedInputMode();
    }
	
    /**
     * Views the file at path with the package-archive MIME type; FLAG_ACTIVITY_NEW_TASK starts the
     * handler in its own task.
     */
    public static void installApk(Activity activity, String path){
    	File file = new File(path);  
        Intent intent = new Intent();  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.setAction(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
        activity.startActivity(intent);
    }
    
    /**
     * A null context gives false. MATCH_DEFAULT_ONLY counts only activities in CATEGORY_DEFAULT,
     * the set an implicit startActivity can reach.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> curIntent = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (curIntent.size() > 0) {
            return true;
        }
        else {
            return false;
        }
    }
	
    /**
     * True only when the intent resolves and one of the two listed package names is installed;
     * names are compared ignoring case.
     */
    private static boolean isQqInstalled(Context context, Intent intent){
    	if (ToastUtils.isIntentResolvable(context, intent)) {
    		PackageManager manager = context.getPackageManager();
    		List<PackageInfo> packages = manager.getInstalledPackages(0);
    		if (packages != null) {
    			for (int i = 0; i < packages.size(); i++) {
    				String packageString = packages.get(i).packageName;
    				if (packageString.equalsIgnoreCase("com.tencent.qqlite")||packageString.equalsIgnoreCase("com.tencent.mobileqq")) {
    					return true;
    				}
    			}
    		}
    	}
    	return false;
    }

	/**
	 * The URI comes from AccountManager's getKefuUrl. When isQqInstalled is false, nothing is
	 * launched and the tips_no_qq string resource goes to ToastUtil.showToastRes instead.
	 */
	public static void contactByQq(Context context){
		Intent qqIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(AccountManager.getInstance().getKefuUrl()));
		if (ToastUtils.isQqInstalled(context,qqIntent)) {
			context.startActivity(qqIntent);
		} else {
			ToastUtil.showToastRes(R.string.tips_no_qq);
		}
	}
    
    /**
     * Hides the soft keyboard from the window of view only while the input method manager reports
     * itself active; flag 0 sets no hide conditions.
     */
    public static void hideKeyboard(Context context, View view){
    	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	if (imm.isActive()) {
    		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	}
    }
    
	/**
	 * Stops at the first character that isInvalidXmlChar rejects; an empty string gives false and
	 * null throws NullPointerException.
	 */
	public static boolean containsInvalidXmlChar(String content) {
		for (int i = 0, length = content.length(); i < length; i++) {
			char c = content.charAt(i);
			if (Character.isHighSurrogate(c) && i + 1 < length && Character.isLowSurrogate(content.charAt(i + 1))) {
				// A surrogate pair encodes a code point in [#x10000-#x10FFFF], which is valid.
				i++;
				continue;
			}
			if (isInvalidXmlChar(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determine if a character is not a valid character in an XML document
	 * (the NUL character is let through):
	 * 
	 * <pre>
	 * #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
	 * </pre>
	 */
	private static boolean isInvalidXmlChar(char c) {
		// For example, 0x9 and 0x20 pass, while 0x1F and 0xFFFE fall in no range and are reported
		// invalid.
		boolean condition = c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
				|| (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF);

		return !condition;
	}
	
	/**
	 * Any string BigDecimal accepts counts, such as "-1.5" or "1E3". Whitespace, "" or null throw
	 * inside the try and give false.
	 */
	public static boolean isNumeric(String content) {  
		try {
			new BigDecimal(content);
	    	return true; 
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * rect maps to crop type 2, otherwise 1. width and height serve both as the aspect ratio and
	 * as the output size.
	 */
	public static void startImageCrop(boolean rect,Uri input,Uri output,boolean isCircle,int width,int height,Activity activity){
		int cropperType = rect? 2 : 1;
		ImageCropper b = new ImageCropper(input).output(output).circle(isCircle).aspect(width,height).outputSize(width,height).cropType(cropperType);
		b.start(activity);
	}

	// The names callers use for the helpers in this class.
	public static void show(String str) { showToast(str); }
	public static void show(int resId) { showToast(ResourceUtils.getString(resId)); }
	public static void showMessage(String str) { showToast(str); }
	public static void showText(String str) { showToast(str); }
	public static int checkPasswordStrength(String password) { return checkPasswordLength(password); }
	/**
	 * A nickname must hold something besides whitespace and no character an XML document cannot
	 * carry (the same rule containsInvalidXmlChar applies to other user text).
	 */
	public static boolean isValidNickname(String nickname) {
		return nickname != null && nickname.trim().length() > 0 && !containsInvalidXmlChar(nickname);
	}
	public static boolean isValidMobile(String mobile) { return isPhoneNumber(mobile); }
	public static boolean containsIllegalChar(String content) { return containsInvalidXmlChar(content); }
	public static void contactService(Context context) { contactByQq(context); }
	public static void openQqService(Context context) { contactByQq(context); }
	public static void cropImage(boolean rect, Uri input, Uri output, boolean isCircle, int width, int height, Activity activity) { startImageCrop(rect, input, output, isCircle, width, height, activity); }
	public static void startCrop(boolean rect, Uri input, Uri output, boolean isCircle, int width, int height, Activity activity) { startImageCrop(rect, input, output, isCircle, width, height, activity); }
	public static String formatBirthday(String timestamp) { return formatTimestamp(timestamp); }
	public static String formatDate(int timestamp) { return formatDateFromSeconds(timestamp); }
	public static String formatDate(String timestamp) { return formatTimestamp(timestamp); }
	public static String formatDuration(int timestamp) { return formatTimeFromSeconds(timestamp); }
	/**
	 * Today's date in the default time zone with the same pattern as getYesterdayDate, trailing
	 * space included, so it prefixes a "yyyy-MM-dd HH:mm:ss" timestamp.
	 */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
	}
	public static String getAppDir(Context context) { return getCacheDirPath(context); }
	public static String getStorageDir(Context context) { return getCacheDirPath(context); }
	public static String getMetaData(String name) { return getMetaDataString(name); }
	public static boolean isIntentAvailable(Context context, Intent intent) { return isIntentResolvable(context, intent); }
	public static boolean shouldSkipHeartbeat(Context context) { return isAppInBackground(context); }
	public static boolean isFloatingEnabled(Context context) { return hasOverlayPermission(context); }
	/** The app keeps no floating flag (isFloatingEnabled asks the system); the notification itself carries the sound (push2sound). */
	public static void clearFloatingFlag(Context context) { }
	public static void start(Context context, boolean isRepeat) { vibratePattern(context, isRepeat); }
	public static void stop(Context context) { cancelVibrate(context); }
	public static String getVersionName(Context context) { return getVersionName(); }
	public static boolean isNetworkAvailable(Context context) { return NetworkUtils.isNetworkConnected(context); }
	public static boolean hasNetwork(Context context) { return NetworkUtils.isNetworkConnected(context); }

	/**
	 * The device id from the telephony service, or null when it cannot be read (no permission or
	 * no telephony).
	 */
	public static String getImei(Context context) {
		try {
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm != null ? tm.getDeviceId() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The device ANDROID_ID, appended after a timestamp when no device id can be read.
	 */
	public static String getIdSuffix(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	public static boolean hasOverlayPermission(Context context){
		return checkOverlayPermission(context);

	}
	/**
	 * On API 23 and above it calls Settings.canDrawOverlays through reflection. On API 19 to 22 it
	 * calls AppOpsManager.checkOp through reflection with op 24, the app's uid and its package
	 * name. Below 19, and whenever reflection fails or the method is not found, it returns true.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean checkOverlayPermission(Context context) {
		boolean canOverlay = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//需要检测权限的应用
			try {
				Method canDrawOverlaysMethod = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
				canOverlay = (boolean)canDrawOverlaysMethod.invoke(null, context);
			} catch (Exception e) {
				canOverlay = true;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
			Method checkOpMethod = null;
			try {
				checkOpMethod = Class.forName("android.app.AppOpsManager").getMethod("checkOp",
						int.class, int.class, String.class);
			} catch (NoSuchMethodException e) {
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				checkOpMethod = null;
			}
			if (checkOpMethod != null) {
				try {
					@SuppressLint("MissingPermission") int mode = (Integer) checkOpMethod.invoke(appOpsManager,
							24, //AppOpsManager.OP_SYSTEM_ALERT_WINDOW,
							context.getApplicationInfo().uid,
							context.getPackageName());
					// Only MODE_ALLOWED grants the permission; MODE_IGNORED or MODE_ERRORED give
					// false.
					canOverlay =  mode == AppOpsManager.MODE_ALLOWED;
				} catch (Exception e) {
					canOverlay = true;
				}
			}
		}
		return canOverlay;
	}
}
