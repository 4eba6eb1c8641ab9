/*
 * Sets up multidex, starts the Audience Network ads SDK and stores screen measurements in static
 * fields when the app starts.
 */
package com.white.developer.photoStudio;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.ads.AudienceNetworkAds;

public class UIApplication extends MultiDexApplication {
    public static double diagonalInchesFromDisplay;
    public static float densityScale;
    public static float screenWidth, screenHeight;
    public static double diagonalInches;

    /**
     * Computes two diagonals, each as pixel diagonal over densityDpi: the returned one from the
     * default display's metrics, and diagonalInches from the resources' metrics; for example,
     * 1080x1920 at 480 dpi gives about 2203 / 480 = 4.59 inches.
     */
    public static double getScreenDiagonal(Context context) {
        double widthInches;
        double heightInches;
        double diagonal;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        widthInches = (double) widthPixels / displayMetrics.densityDpi;
        heightInches = (double) heightPixels / displayMetrics.densityDpi;
        diagonal = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));

        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        double pixelDiagonal = Math.sqrt(widthPixels * widthPixels + heightPixels * heightPixels);
        double densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        UIApplication.diagonalInches = pixelDiagonal / densityDpi;

        UIApplication.densityScale = context.getResources().getDisplayMetrics().density;
        // densityScale grows with the screen: a 1600x2560 screen at 320 dpi is about 9.43 inches,
        // so a density of 2.0 becomes 4.0; between 6 and 9 inches it is multiplied by 1.5, and
        // below that left as is.
        if (diagonalInches > 9) UIApplication.densityScale = UIApplication.densityScale * 2;
        else if (diagonalInches > 6)
            UIApplication.densityScale = (float) (UIApplication.densityScale * 1.5);


        android.view.Display disp = windowManager.getDefaultDisplay();
        screenWidth = disp.getWidth();
        screenHeight = disp.getHeight();

        return diagonal;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        AudienceNetworkAds.initialize(this);
        diagonalInchesFromDisplay = UIApplication.getScreenDiagonal(getApplicationContext());
    }


}
