/*
 * Saves the Application object in a static field at process start, so code without a Context can
 * reach the application context.
 */
package com.android.m6.guestlogin;

import android.app.Application;
import android.content.Context;

public class MTOApplication extends Application{
	
	private static Context instance  = null;
	
	  @Override
	    public void onCreate() 
	    {
		    super.onCreate();
		    instance = this;
		    Foreground.init(this);
	    }
	  
	  public static Context getInstance()
	  {
	   return instance.getApplicationContext();
	  }
}
