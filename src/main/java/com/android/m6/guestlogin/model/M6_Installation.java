/*
 * Produces a per-installation identifier string from the app's install time, cached in a static
 * field and kept in a file in the app's private files directory. On the first call id() writes the
 * file if it is absent, then reads its whole content back as the id; later calls return the cached
 * value. Writing uses PackageInfo.firstInstallTime on GINGERBREAD and up, and the APK file's
 * last-modified time otherwise. Failures yield the string "unknown" rather than an exception.
 */
package com.android.m6.guestlogin.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
 public class M6_Installation {
	 /**
	  * Cached result shared by all callers; the synchronized id() guards its first fill.
	  */
	 private static String sID                 = null;
	 private static final String INSTALLATION  = "M6_FIRST_INSTALLTIME";

	 /**
	  * Once sID is set it is never re-read, so the value from the first successful call lasts for
	  * the process lifetime. If readInstallationFile itself falls back to "unknown", that value is
	  * cached too; only an exception escaping here returns "unknown" without caching, so the next
	  * call tries again.
	  */
	 public synchronized static String id(Context context) {
	  if (sID == null) {
		  String id = "unknown";
	   File installation = new File(context.getFilesDir(), INSTALLATION);
	   try {
	    if (!installation.exists()) writeInstallationFile(installation, context);
	    sID = readInstallationFile(installation);
	   }catch(Exception e){
		   return id;
	   }
	   
	  }
	  return sID;
	 }

	 private static String readInstallationFile(File installation) {
		 String id = "unknown";
	  try{
		  RandomAccessFile f = new RandomAccessFile(installation, "r");
		  byte[] bytes = new byte[(int) f.length()];
		  f.readFully(bytes);
		  f.close();
		  // Decodes with the platform default charset, matching the getBytes() call used when
		  // writing.
		  id = new String(bytes);
	  }catch(Exception ex){
	  }
	  return id;
	 }

	 private static void writeInstallationFile(File installation, Context context) {
	  try {
	   FileOutputStream out = new FileOutputStream(installation);
	   PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	   String time = "";
	   // firstInstallTime exists from GINGERBREAD on; on older systems the APK's last-modified
	   // time is used instead.
	   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
		   time = installTimeFromPackageManager(packageInfo);
	   }else{
		   time = apkUpdateTime(context.getPackageManager(), context.getPackageName());

	   }

	   out.write(time.getBytes());
	   out.close();
	  }catch(Exception ex) {
		  // Any failure, for example a null time making getBytes() throw, removes the file so it
		  // is not left empty or partial and is written again when id() next finds it missing.
		  installation.delete();
	  }
	 }
	 private static String apkUpdateTime(PackageManager pm, String packageName) {
		 String time = null;
			 try {
			 ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
		    File apk = new File(ai.sourceDir);
		     // lastModified() returns 0 for a missing file, so the exists() check below turns that
		     // case into null.
		     time = Long.toString(apk.lastModified());
	       // this is the last updated timestamp
		    if(!apk.exists()){
		    	time = null;
		    }
		    }catch(Exception e){

		   }
		    return time;
		}
	 @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	 private static String installTimeFromPackageManager(PackageInfo packageInfo){
		 String time = null;
		 try{
			 // Milliseconds since the epoch written as a decimal string, for example 1400000000000
			 // becomes "1400000000000".
			 time = Long.toString(packageInfo.firstInstallTime);
		
		 }catch(Exception e) {
			 
		 }
		 return time;
	 }

	}
