/*
 * Lays a full-screen loading overlay over an activity's current root view: a scaled splash image
 * or black background, a horizontal progress bar, a heading text and a progress text, all sized
 * and placed from integer string resources. buildLayout creates the views and stores their
 * generated ids in fields, and the later steps find the views again through findViewById with
 * those ids. So buildLayout must run before startCountdown, completeProgress and fadeOutLayout.
 * startCountdown runs a ProgressCountDownTimer against the bar. completeProgress stops it and
 * animates the bar to its maximum. removeLayoutViews detaches the overlay, recycles the splash
 * bitmap and clears the shown and animating flags.
 */
package com.white.developer.photoStudio.helpers;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.white.developer.photoStudio.R;

import unnamed.AnimationEndListener;
import unnamed.FadeOutListener;
import unnamed.ImageViewClickListener;
import unnamed.LayoutClickListener;
import unnamed.ProgressBarClickListener;
import unnamed.ProgressBarPostRunnable;
import unnamed.ProgressCountDownTimer;
import unnamed.ProgressUpdateListener;

public class LoadingManagerNEW {
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static LoadingManagerNEW instance;
    public int barWidth;
    public int barHeight;
    /**
     * Checked by completeProgress; when true, completion skips the animation and removes the
     * overlay at once.
     */
    public boolean finished=false;
    /**
     * Stays -1 until buildLayout assigns a generated id; lookups made before then find no overlay.
     */
    public int layoutId=-1;
    public int progress=0;
    public int timeoutSeconds=60;
    /**
     * 35,000 ms; also used as the bar's maximum, so bar progress is counted in the same units as
     * this timeout.
     */
    public int timeout=1000*35;
    /**
     * Positional format, e.g. progress 3 and total 10 give "3 of 10"; read by helper classes
     * through getProgressFormat.
     */
    public String progressFormat="%1$d of %2$d";
    /**
     * The doubled percent sign prints a literal one, so 42 gives "42 %".
     */
    public String percentFormat="%1$d %%";
    public boolean showPercent=false;
    /**
     * Scaled splash image kept so removeLayoutViews can recycle it.
     */
    public Bitmap bitmap;
    public int barId=-1;
    public int progressTextId=-1;
    /**
     * Read first as a level from resources, then replaced by a bottom margin in pixels.
     */
    public int verticalPosition;
    public CountDownTimer timer;
    public ILoadingManagerCallback callback;
    public DisplayMetrics metrics;
    public boolean animationStarted=false;
    public boolean shown=false;

    //Static accessors used by the listener classes
    public static DisplayMetrics getMetrics(LoadingManagerNEW manager){
        return manager.metrics;
    }

    public static int getVerticalPosition(LoadingManagerNEW manager){
        return manager.verticalPosition;
    }

    public static int getProgress(LoadingManagerNEW manager){
        return manager.progress;
    }

    public static int getTimeoutSeconds(LoadingManagerNEW manager){
        return manager.timeoutSeconds;
    }

    public static int getTimeout(LoadingManagerNEW manager){
        return manager.timeout;
    }

    public static boolean isShowPercent(LoadingManagerNEW manager){
        return manager.showPercent;
    }

    public static String getPercentFormat(LoadingManagerNEW manager){
        return manager.percentFormat;
    }

    public static String getProgressFormat(LoadingManagerNEW manager){
        return manager.progressFormat;
    }

    public static void removeLayout(LoadingManagerNEW manager,Activity activity,RelativeLayout layout){
        manager.removeLayoutViews(activity,layout);
    }

    public static int setProgress(LoadingManagerNEW manager,int progress){
        manager.progress=progress;
        return progress;
    }

    public static void finishProgress(LoadingManagerNEW manager,Activity activity,boolean addSplash){
        manager.completeProgress(activity,addSplash);
    }

    public static void fadeOut(LoadingManagerNEW manager,Activity activity){
        manager.fadeOutLayout(activity);
    }

    public void show(Activity activity){
        buildLayout(activity);
    }

    public final void buildLayout(final Activity activity){

        // The callback fires before any view is built or attached.
        if (callback!=null)callback.onLoadingStart();
        // metrics must be set before createBackground and createProgressBar, which both scale from
        // it.
        metrics=activity.getResources().getDisplayMetrics();
        shown=true;
        //Adding the layout
        RelativeLayout layout=new RelativeLayout(activity);
        layoutId= View.generateViewId();
        layout.setId(layoutId);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        //Disabling touches during loading
        layout.setOnClickListener(new LayoutClickListener(this));

        //Adding the view background image
        ImageView overlay=createBackground(activity);
        layout.addView(overlay);

        //Adding the progress bar
        ProgressBar bar=createProgressBar(activity);
        layout.addView(bar);
        //Adding the head text
        TextView textLoading=new TextView(activity);
        textLoading.setTextColor(ContextCompat.getColor(activity,R.color.loading_loading_text));
        // Integer.valueOf throws NumberFormatException if the resource text is not a whole number.
        styleText(activity,textLoading,Integer.valueOf(activity.getString(R.string.loading_loading_text_position)));
        layout.addView(textLoading);
        //Adding the progress text
        TextView textProgress=new TextView(activity);
        textProgress.setTextColor(ContextCompat.getColor(activity,R.color.loading_progress_text));
        progressTextId=View.generateViewId();
        textProgress.setId(progressTextId);
        styleText(activity,textProgress,Integer.valueOf(activity.getString(R.string.loading_progress_text_position)));
        // Any other style value leaves showPercent as it was; it is never reset to false here.
        if (activity.getString(R.string.loading_progress_text_style).equalsIgnoreCase("1"))showPercent=true;
        layout.addView(textProgress);
        //Adding the new view at the top of the hierarchy

        ViewGroup content=activity.findViewById(android.R.id.content);
        // The overlay becomes the last child of the content view's first child, so it draws above
        // that root's other children; the cast fails if that child is not a ViewGroup.
        ViewGroup currentRoot=(ViewGroup) content.getChildAt(0);
        currentRoot.addView(layout);
        //Starting the counter
        startCountdown(activity);

    }


    public final void startCountdown(Activity activity){
        // These lookups work only after the overlay is attached; if the bar is not found, no timer
        // is started and progress is left unchanged.
        final ProgressBar bar=activity.findViewById(barId);
        final TextView progressText=activity.findViewById(progressTextId);
        if (bar!=null){
            progress=0;
            // Cancels any earlier timer so that a second show does not leave two timers driving
            // the bar.
            if (timer!=null)timer.cancel();
            timer=new ProgressCountDownTimer(this,timeout,timeoutSeconds,bar,progressText,activity);
            timer.start();
        }

    }

    public final ImageView createBackground(Activity activity){
        ImageView overlay=new ImageView(activity);
        overlay.setId(View.generateViewId());
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(params);
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay.setOnClickListener(new ImageViewClickListener(this));
        // getIdentifier returns 0 when no drawable has the name, so the order is loading_splash,
        // then android_v, then a plain black background.
        if (activity!=null &&activity.getResources().getIdentifier("loading_splash", "drawable", activity.getPackageName())!=0){
            loadScaledImage("loading_splash",overlay,activity);
        }else if (activity!=null &&activity.getResources().getIdentifier("android_v", "drawable", activity.getPackageName())!=0){
            loadScaledImage("android_v",overlay,activity);
        }else {
            overlay.setBackgroundColor(Color.parseColor("#000000"));
        }
        return overlay;
    }

    public final void loadScaledImage(String name,ImageView view,Activity activity){
        bitmap=BitmapFactory.decodeResource(activity.getResources(),
                activity.getResources().getIdentifier(name,
                        "drawable",
                        activity.getPackageName()));
        if (bitmap!=null){
            float hfactor=(float)metrics.widthPixels/(float)bitmap.getWidth();
            float vfactor=(float)metrics.heightPixels/(float)bitmap.getHeight();
            // The larger factor makes the image cover the whole screen: a 1080x1920 screen with a
            // 540x1200 image gives 2.0 and 1.6, so the image becomes 1080x2400; FIT_XY then
            // stretches it to the view's bounds.
            float factor=Math.max(hfactor,vfactor);
            if (bitmap.getWidth()>0 && bitmap.getHeight()>0){
                bitmap=Bitmap.createScaledBitmap(bitmap,(int)((float)bitmap.getWidth()*factor),(int)((float)bitmap.getHeight()*factor),true);
                view.setImageBitmap(bitmap);
            }
        }
    }

    public final ProgressBar createProgressBar(Activity activity){

        ProgressBar bar=new ProgressBar(activity,null,android.R.attr.progressBarStyleHorizontal);
        barId=View.generateViewId();
        bar.setId(barId);
        //Setting the height according to the resource settings
        barHeight=Integer.valueOf(activity.getString(R.string.loading_height));
        // Levels 1 to 6 become 1.5% to 6% of the screen height, e.g. level 3 on a 1920-pixel
        // screen gives 57 px; any other value is kept as a raw pixel height.
        switch (barHeight){
            case 1:
                barHeight=(int)(metrics.heightPixels*0.015);
                break;
            case 2:
                barHeight=(int)(metrics.heightPixels*0.02);
                break;
            case 3:
                barHeight=(int)(metrics.heightPixels*0.03);
                break;
            case 4:
                barHeight=(int)(metrics.heightPixels*0.04);
                break;
            case 5:
                barHeight=(int)(metrics.heightPixels*0.05);
                break;
            case 6:
                barHeight=(int)(metrics.heightPixels*0.06);
                break;
        }
        //Setting the width according to the resource settings
        barWidth=Integer.valueOf(activity.getString(R.string.loading_width));
        // barWidth ends up as side padding, not the bar's width: the bar itself fills the parent's
        // width, so a higher level means less padding and a wider track. Other values are used as
        // raw pixels.
        switch (barWidth){
            case 1:
                barWidth=(int)(metrics.widthPixels*0.4);
                break;
            case 2:
                barWidth=(int)(metrics.widthPixels*0.35);
                break;
            case 3:
                barWidth=(int)(metrics.widthPixels*0.3);
                break;
            case 4:
                barWidth=(int)(metrics.widthPixels*0.25);
                break;
            case 5:
                barWidth=(int)(metrics.widthPixels*0.2);
                break;
            case 6:
                barWidth=(int)(metrics.widthPixels*0.15);
                break;
            case 7:
                barWidth=(int)(metrics.widthPixels*0.1);
                break;
            case 8:
                barWidth=(int)(metrics.widthPixels*0.05);
                break;
            case 9:
                barWidth=(int)(metrics.widthPixels*0.01);
                break;
        }


        //Setting the layout params according to the resource settings
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,barHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        //Vertical positions
        verticalPosition=Integer.valueOf(activity.getString(R.string.loading_vertical_position));
        // The margin is measured from the bottom, so level 1 (97%) puts the bar near the top and
        // level 7 (3%) near the bottom; level 4 on 1920 px gives 960.
        switch (verticalPosition){
            case 1:
                verticalPosition=(int)(metrics.heightPixels*0.97);
                break;
            case 2:
                verticalPosition=(int)(metrics.heightPixels*0.89);
                break;
            case 3:
                verticalPosition=(int)(metrics.heightPixels*0.80);
                break;
            case 4:
                verticalPosition=(int)(metrics.heightPixels*0.50);
                break;
            case 5:
                verticalPosition=(int)(metrics.heightPixels*0.20);
                break;
            case 6:
                verticalPosition=(int)(metrics.heightPixels*0.09);
                break;
            case 7:
                verticalPosition=(int)(metrics.heightPixels*0.03);
                break;
        }
        lp.setMargins(0,0,0,verticalPosition);
        bar.setLayoutParams(lp);

        //Setting the attached progress paddings
        int horizontalPosition=Integer.valueOf(activity.getString(R.string.loading_horizontal_position));
        // Example with width level 1 on a 1080-pixel screen: barWidth is 432, so left attach pads
        // 5 dp on the left and 864 px on the right. Values other than 1 to 3 leave no padding.
        switch (horizontalPosition){
            case 1:{
                //Left attach
                bar.setPadding((int)(dpToPx(5)),0,barWidth*2,0);
                break;
            }
            case 2:{
                //Center controlled by the width
                bar.setPadding(barWidth,0,barWidth,0);
                break;
            }
            case 3:{
                //Right attach
                bar.setPadding(barWidth*2,0,(int)(dpToPx(5)),0);
                break;
            }
        }

        bar.setIndeterminate(false);
        // Matching the maximum to timeout lets progress values share the timeout's units.
        bar.setMax(timeout);
        bar.setProgress(0);
        bar.setProgressDrawable(ResourcesCompat.getDrawable(activity.getResources(),R.drawable.loading_style_horizontal,null));
        bar.setOnClickListener(new ProgressBarClickListener(this));
        // post queues the runnable to run on the UI thread, after the bar has been attached.
        bar.post(new ProgressBarPostRunnable(this,bar));
        return bar;
    }



    /**
     * Must run after createProgressBar, because the layout rules refer to barId and the padding
     * and margin use barWidth and barHeight.
     */
    public final void styleText(Activity activity,TextView textView,int position){
        textView.setMaxLines(1);
        textView.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        switch (position){
            case 0:{
                //Hidden
                lp=new RelativeLayout.LayoutParams(0,0);
                break;
            }
            case 1:{
                //Above the progress centered
                lp.addRule(RelativeLayout.ABOVE,barId);
                break;
            }
            case 2:{
                //ON the progress centered
                lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_TOP,barId);
                lp.addRule(RelativeLayout.ALIGN_BOTTOM,barId);
                break;
            }
            case 3:{
                //Below the progress
                lp.addRule(RelativeLayout.ALIGN_TOP,barId);
                // Aligning the text's top with the bar's top and then adding a margin of barHeight
                // places it just under the bar.
                lp.setMargins(0,barHeight,0,0);
                break;
            }

        }
        // Uses the same padding scheme as the bar, so the text centres over the visible track
        // rather than the full width.
        switch (Integer.valueOf(activity.getString(R.string.loading_horizontal_position))){
            case 1:{
                //Left attach
                textView.setPadding((int)(dpToPx(5)),0,barWidth*2,0);
                break;
            }
            case 2:{
                textView.setPadding(barWidth,0,barWidth,0);
                break;
            }
            case 3:{
                //Right attach
                textView.setPadding(barWidth*2,0,(int)(dpToPx(5)),0);
                break;
            }
        }
        // Added after the switch so the alignment applies to whichever params object was chosen,
        // including the hidden 0x0 one.
        lp.addRule(RelativeLayout.ALIGN_LEFT,barId);
        lp.addRule(RelativeLayout.ALIGN_RIGHT,barId);
        textView.setLayoutParams(lp);
        // Both text views start with the heading string.
        textView.setText(activity.getString(R.string.loading_loading_text));
        //Text size
        int textSizeLevel=Integer.valueOf(activity.getString(R.string.loading_height));
        switch (textSizeLevel){
            case 1:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                break;
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                break;
            case 3:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 4:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                break;
            case 5:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            case 6:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                break;
            default:
                break;
        }
    }

    public final void completeProgress(final Activity activity,final boolean addSplash){

        // If the overlay was never shown or is already animating, the view is removed directly.
        // findViewById may then return null, and removeLayoutViews then only resets the flags.
        if (animationStarted || !shown || finished || activity.isFinishing()){
            removeLayoutViews(activity,(RelativeLayout)activity.findViewById(layoutId));
        }else {

            final ProgressBar bar=activity.findViewById(barId);
            final TextView progressText=activity.findViewById(progressTextId);
            //Mark the finishing animation as started
            animationStarted=true;
            //Cancel the timer
            if (timer!=null)timer.cancel();

            //Animate the progress bar
            int progress=50;
            int max=100;
            if (bar!=null){
                progress=bar.getProgress();
                max=bar.getMax();
            }
            // Animates from the bar's current value to its maximum over one second, e.g. 20,000 to
            // 35,000; the update listener is handed the bar and the progress text.
            ValueAnimator valueAnimator=ValueAnimator.ofInt(progress,max);
            valueAnimator.setDuration(1000);
            valueAnimator.addListener(new AnimationEndListener(this,valueAnimator,addSplash,activity));
            valueAnimator.addUpdateListener(new ProgressUpdateListener(this,bar,progressText));

            valueAnimator.start();

        }
    }


    public final void fadeOutLayout(Activity activity){
        // Nothing is animated if the activity is finishing or the overlay cannot be found.
        if (!activity.isFinishing()){
            final RelativeLayout layout=activity.findViewById(layoutId);
            if (layout!=null){
                layout.animate().alpha(0f).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new FadeOutListener(this,layout,activity));
                // A linear fade to full transparency over 300 ms; the layout and activity are
                // passed to FadeOutListener.
                layout.animate().start();
            }
        }
    }


    public final void removeLayoutViews(Activity activity,RelativeLayout layout){
        if (layout!=null){
            // Children are removed before the bitmap is recycled, so the ImageView holding it is
            // detached first.
            layout.removeAllViews();
            if (bitmap!=null){
                bitmap.recycle();
                bitmap=null;
            }
            layout.setVisibility(View.GONE);
            ViewGroup content=activity.findViewById(android.R.id.content);
            ViewGroup currentRoot=(ViewGroup) content.getChildAt(0);
            currentRoot.removeView(layout);
        }
        // Runs even when layout is null, so a later show or completion starts from a clean state;
        // finished is not reset here.
        animationStarted=false;
        shown=false;
    }

    public void setCallback(ILoadingManagerCallback callback) {
        this.callback=callback;
    }

    public interface ILoadingManagerCallback {
        void onLoadingStart();
    }


    public static LoadingManagerNEW getInstance(){
        // Created on the first call and then reused.
        if (instance==null)instance=new LoadingManagerNEW();
        return instance;
    }


    public final float dpToPx (float dp){
        // Uses the system display density, not the activity's: at 480 dpi the density is 3.0, so 5
        // dp gives 15 px. The result is rounded to whole pixels and returned as a float.
        float density = Resources.getSystem().getDisplayMetrics().densityDpi/160f;
        return Math.round(dp * density);
    }
}
