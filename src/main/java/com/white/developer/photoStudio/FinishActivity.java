package com.white.developer.photoStudio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.white.developer.photoStudio.helpers.AndroidFileIO;
import com.white.developer.photoStudio.helpers.FileIO;
import com.white.developer.photoStudio.helpers.LoadingManagerNEW;
import com.white.developer.photoStudio.helpers.SingleMediaScanner;
import com.white.developer.photoStudio.helpers.appHelpers.PhotoStudio;
import com.white.developer.photoStudio.helpers.faceSwap.FaceSwap;
import com.white.developer.photoStudio.helpers.share.ShareManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.ActionButtonsClickListener;
import unnamed.DismissDialogClickListener;
import unnamed.OptionButtonsClickListener;
import unnamed.RetryPermissionClickListener;
import unnamed.DeclinePermissionClickListener;
import unnamed.OpenSettingsClickListener;
import unnamed.CancelSettingsClickListener;

///<summary>
///	Τάξη FinishActivity : Κλάση που κληρονομεί την AppCompatActivity
///	και χειρίζεται την ολοκλήρωση (τελικής εικόνας)
/// μετά το τέλος επεξεργασίας.
///</summary>
public class FinishActivity extends AppCompatActivity implements ShareManager.IShareTaskStatus {

    //Μεταβλητές για τα αντικείμενα View
    public ImageView progressBar;
    public RelativeLayout containerLayout;
    public RelativeLayout adLayout;
    public RelativeLayout nativeAdLayout;
    public ImageView finishImageView;
    public ImageView mainOption1Image;
    public ImageView mainOption2Image;
    public ImageView mainOption3Image;
    public ImageView mainOption4Image;
    public ImageView mainOption5Image;
    public ImageView mainOption6Image;
    public Button newButton;
    public ImageView backButton;
    //Αντικείμενο της τάξης Bitmap στο οποίο αποθηκεύεται η τελευταία εικόνα
    public Bitmap lastBitmap;
    //Αντικείμενο της τάξης File στο οποίο αποθηκεύεται η αποθηκευμένη εικόνα
    public File savedImageFile;
    //Όνομα του τελευταίου αποθηκευμένου αρχείου
    public String savedFileName;
    //Αναφορά σε αντικείμενο EditorActivity
    public static EditorActivity editorActivity;
    //Μεταβλητή η οποία είναι αληθής αν το αντικείμενο FinishActivity μπορεί να χειριστεί κάποιο αίτημα από τον χρήστη
    public boolean canInteract = true;
    //Αντικείμενο της τάξης ActionButtonsClickListener το οποίο χειρίζεται τα κουμπιά ενέργειας της τάξης
    public View.OnClickListener actionButtonsListener = new ActionButtonsClickListener(FinishActivity.this);
    //Listener για τον διάλογο
    public DialogInterface.OnClickListener dialogListener = new DismissDialogClickListener(FinishActivity.this);
    //Αντικείμενο της τάξης OptionButtonsClickListener το οποίο "ακούει" όταν ο χρήστης πατήσει επιλογές
    public View.OnClickListener optionButtonsListener = new OptionButtonsClickListener(FinishActivity.this);
    public boolean isShareAllowed=false;
    //Μεταβλητή που μας δηλώνει αν βρισκόμαστε σε κατάσταση αποθηκεύσης εικόνας
    public boolean isSaving=false;


    ///<summary>
    ///	Μέθοδος bindViews() η οποία συνδέει
    /// τα αντικείμενα View
    ///</summary>
    public void bindViews() {
        //Φόντο του κεντρικού layout
        ((RelativeLayout) findViewById(R.id.rootLayout)).setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));
        progressBar = findViewById(R.id.progressBar);
        containerLayout = findViewById(R.id.Container);
        //Ορίζουμε ως προεπιλογή το progressBar ως αόρατο
        progressBar.setVisibility(View.GONE);
        //Το ImageView που θα περιέχει τελική εικονα
        finishImageView = findViewById(R.id.finishImageView);
        //Το Bitmap που θα περιέχει η τελική εικόνα
        finishImageView.setImageBitmap(PhotoStudio.finishedBitmap);
        //Κουμπιά
        newButton = findViewById(R.id.buttonNew);
        backButton = findViewById(R.id.buttonBack);
        newButton.setOnClickListener(actionButtonsListener);
        backButton.setOnClickListener(actionButtonsListener);
        //Κουμπιά επιλογών
        mainOption1Image = findViewById(R.id.mainOption1);
        mainOption2Image  = findViewById(R.id.mainOption2);
        mainOption3Image  = findViewById(R.id.mainOption3);
        mainOption4Image  = findViewById(R.id.mainOption4);
        mainOption5Image  = findViewById(R.id.mainOption5);
        mainOption6Image  = findViewById(R.id.mainOption6);
        //Ορίζουμε τον ίδιο listener σε κάθε επιλογή
        for (int i = 1; i <= 6; i++) {
            // The range 1..6 matches getMainOption. Any other number there returns null.
            this.getMainOption(i).setOnClickListener(optionButtonsListener);
        }
        nativeAdLayout = findViewById(R.id.nativeAd);
    }

    ///<summary>
    ///	Επιστρέφει το αντικείμενο ImageView με τον δοσμένο αριθμό επιλογής.
    ///	@param: optionNumber: ο αριθμός επιλογής.
    ///	@return: επιστρέφει το ImageView με αυτόν τον αριθμό επιλογής.
    ///</summary>
    public ImageView getMainOption(int optionNumber) {
        switch (optionNumber) {
            case 1:
                return mainOption1Image;
            case 2:
                return mainOption2Image;
            case 3:
                return mainOption3Image;
            case 4:
                return mainOption4Image;
            case 5:
                return mainOption5Image;
            case 6:
                return mainOption6Image;
            default:
                return null;
        }
    }

    ///<summary>
    ///	Μέθοδος onActivityResult() που χειρίζεται την ενέργεια παίρνοντας αποτελέσματα
    /// Υποστηρίζει επιστροφή αποτελεσμάτων στη δραστηριότητα από μια άλλη.
    ///	@param: requestCode: ο κωδικός αίτησης που ξεκίνησε η δεύτερη δραστηριότητα.
    ///	@param: resultCode: ο κωδικός επιστροφής από την δεύτερη δραστηριότητα.
    ///	@data: Δεδομένα Intent το οποίο μεταφέρει την πληροφορία.
    ///</summary>
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Επιστροφή από εξωτερική δραστηριότητα: επιτρέπουμε ξανά την αλληλεπίδραση
        if (requestCode == 8000 || requestCode == 100) {
            // After either of these external requests returns, input is enabled again and the
            // FaceSwap sharing flag is cleared, whatever resultCode is.
            this.canInteract = true;
            FaceSwap.getInstance().isSharing = false;
        }
        //Επιστροφή για το αίτημα αποθήκευσης με δοσμένη την άδεια
        if (requestCode == 102 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 102 is the code requestStoragePermission uses. The save starts only if the
            // permission is now held; otherwise this result does nothing.
            this.startSaveTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    ///<summary>
    ///	Η OnCreate() καλείται όταν δημιουργείται η δραστηριότητα.
    ///</summary>
    ///@param: savedInstanceState: Η αποθηκευμένη κατάσταση της δραστηριότητας, αν υπάρχει.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Εισαγωγή του XML layout
        setContentView(R.layout.activity_finish);
        adLayout = findViewById(R.id.adView);
        // bindViews() looks up views by id, so it must run after setContentView().
        bindViews();
        //Loading Ads
        this.loadAds();
    }

    // Αποδέσμευση του αρχείου αποθηκευμένης εικόνας όταν το αντικείμενο καταστρέφεται
    @Override
    public void onDestroy() {
        if(this.savedImageFile!=null) {
            // Only the reference is dropped. The saved file stays on disk.
            this.savedImageFile = null;
        }
        super.onDestroy();
    }

    ///<summary>
    ///	Δήλωση ότι η δραστηριότητα δεν είναι πλέον στο προσκήνιο.
    ///</summary>
    @Override
    public void onPause() {
        PhotoStudio.isCollageMode = true;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Εάν το αίτημα ακυρωθεί, οι πίνακες αποτελεσμάτων θα είναι κενοί.
        if (grantResults.length <= 0) {
            return;
        }
        // Only WRITE_EXTERNAL_STORAGE is requested, so the first entry is the only result that
        // matters.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 102) {
                this.startSaveTask();
            }
        }
        else if(grantResults[0] == PackageManager.PERMISSION_DENIED && requestCode == 102){
            //Πρέπει να δείξουμε το UI για αίτημα άδειας
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //Εμφανίζουμε ένα παράθυρο διαλόγου ότι αποτύχει
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // Rationale is still allowed, so the dialog offers to ask again.
                alertDialog.setTitle(getString(R.string.permission_denied));
                alertDialog.setMessage(getString(R.string.permission_storage_gallery));
                alertDialog.setPositiveButton(getString(R.string.yes), new RetryPermissionClickListener(FinishActivity.this));
                alertDialog.setNegativeButton(getString(R.string.no), new DeclinePermissionClickListener(FinishActivity.this));
                alertDialog.show();
                return;
            }
            //Δεν μπορούμε να ξαναρωτήσουμε, οδηγούμε τον χρήστη στις ρυθμίσεις
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // The system will no longer show the prompt, so the only route left is the app
            // settings screen.
            alertDialog.setTitle(getString(R.string.permission_denied));
            alertDialog.setMessage(getString(R.string.permission_storage_gallery_settings));
            alertDialog.setPositiveButton(getString(R.string.goToSettings), new OpenSettingsClickListener(FinishActivity.this));
            alertDialog.setNegativeButton(getString(R.string.cancel), new CancelSettingsClickListener(FinishActivity.this));
            alertDialog.show();
        }
    }

    @Override
    public void onResume() {
        //Αφαιρούμε το callback του LoadingManager
        LoadingManagerNEW.getInstance().setCallback(null);
        // The shared LoadingManagerNEW callback is cleared before super.onResume(), so nothing set
        // by an earlier screen stays registered while this one is in front.
        super.onResume();
        // The interaction and saving flags are reset only while WRITE_EXTERNAL_STORAGE is granted.
        // Without it the activity stays open, so Save can ask for it (requestStoragePermission)
        // and a refusal can show its rationale or settings dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //Όχι πρόσβαση στον εξωτερικό αποθηκευτικό χώρο
            return;
        }else {
            //Πρόσβαση στον εξωτερικό αποθηκευτικό χώρο
            this.canInteract = true;
            this.isSaving = false;
            // ShareManager is a shared instance, so its state is reset each time this screen
            // returns.
            ShareManager.getInstance().reset();
        }
    }

    @Override
    public void onShareTaskStatus(boolean success,String message){

    }

    ///<summary>
    ///	Μέθοδος onStop() που καλείται όταν η δραστηριότητα δεν είναι πλέον στο προσκήνιο για το χρήστη.
    ///</summary>
    @Override
    public void onStop() {
        super.onStop();
        // Recycle only when the activity is really closing. A stop for a passing screen keeps
        // lastBitmap usable when the user comes back.
        if(this.isFinishing()) {
            if(this.lastBitmap!=null) {
                this.lastBitmap.recycle();
                this.lastBitmap = null;
            }
        }
    }

    ///<summary>
    ///	Αποθηκεύει την τελική εικόνα σε αρχείο.
    ///	@param: share: boolean παράμετρος για να γνωρίζουμε αν η εικόνα χρησιμοποιείται για κοινωνικό διαμοιρασμό.
    ///	@return: Το αποθηκευμένο τελικό αρχείο εικόνας.
    ///</summary>
    public File saveBitmapToFile(boolean share) {
        //Σε περίπτωση που το finishedBitmap δεν είναι null το αντιγράφουμε
        Bitmap bitmap;
        if (PhotoStudio.finishedBitmap != null) {
            // Work on a copy because the copy is recycled at the end of this method, while
            // PhotoStudio.finishedBitmap is still the bitmap shown in finishImageView.
            bitmap = PhotoStudio.finishedBitmap.copy(PhotoStudio.finishedBitmap.getConfig(), true);
        } else {
            //Αλλιώς παίρνουμε απευθείας την εικόνα από το finishImageView
            try {
                // With no cached bitmap, fall back to the displayed drawable. A null or
                // non-BitmapDrawable drawable throws here, and the method then returns null with
                // no file written.
                bitmap = ((BitmapDrawable) this.finishImageView.getDrawable()).getBitmap();
            }//Εάν αποτύχει να τη διαβάσει
            catch (Exception e) {
                return null;
            }
            //Εάν η εικόνα είναι null
            if (bitmap == null) {
                return null;
            }
        }

        FileIO fileIo = new AndroidFileIO(this);
        String fileName;
        //Σταθερό όνομα αρχείου για κοινοποίηση, με χρονοσφραγίδα για αποθήκευση
        try {
            //Εάν πρεπει να το μοιραστουμε
            if (share == true) {
                // Sharing always uses this one fixed name, so repeated shares write to the same
                // file instead of adding new ones.
                fileName = ".share.jpg";
            }
            //Εάν είναι αποθήκευση
            else {
                // A save gets a name from the current time in milliseconds plus ".png", so each
                // save adds a new gallery file rather than replacing the last one.
                fileName = System.currentTimeMillis() + ".png";
            }
        }catch (Exception e) {
            e.printStackTrace();
            fileName = null;
        }
        //Αποθήκευση ονόματος αρχείου
        this.savedFileName=fileName;
        //Ανοίγουμε τη ροή εξόδου του αρχείου
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = fileIo.openOutput(fileName);
        } catch (IOException e2) {
            e2.printStackTrace();
            // Without a stream nothing is written, so no file is returned.
            return null;
        }
        //Συμπίεση της εικόνας σε PNG
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        //Ξεπλένοντας το...
        try {
            fileOutputStream.flush();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        //Κλείσιμο της ροής
        try {
            fileOutputStream.close();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        //Σάρωση του αρχείου ώστε να εμφανιστεί στη συλλογή
        new SingleMediaScanner(FinishActivity.this, fileIo.getFile(fileName));
        //Κρατάμε ένα αντίγραφο του bitmap πριν την ανακύκλωσή του
        this.lastBitmap = bitmap.copy(bitmap.getConfig(), true);
        // lastBitmap keeps its own copy so the working bitmap can be recycled now. lastBitmap is
        // released only in onStop when the activity is finishing.
        bitmap.recycle();
        // The file is looked up again by the same name. If no image could be read, null was
        // returned earlier and no file exists.
        return fileIo.getFile(fileName);
    }

    ///<summary>
    ///	 Κλάση AsyncTask που ενεργοποιείται για την αποθήκευση του bitmap
    ///</summary>
    public class SaveTask extends AsyncTask<Boolean, Void, Boolean> {
        //Μήνυμα που εμφανίζεται μετά την ολοκλήρωση
        public String savedMessage = "";
        //Το id της επιλογής που ξεκίνησε την εργασία
        public int mainOptionId;

        public SaveTask(int mainOptionID) {
            this.mainOptionId = mainOptionID;
        }

        //Αποθήκευση της εικόνας στο παρασκήνιο
        @Override
        public Boolean doInBackground(Boolean... params) {
            // Only the mainOption5 id triggers a save. Any other id, or a save that wrote no file,
            // leaves savedMessage empty, so onPostExecute shows no toast.
            if (this.mainOptionId == R.id.mainOption5) {
                    FinishActivity.this.savedImageFile = FinishActivity.this.saveBitmapToFile(false);
                    if (FinishActivity.this.savedImageFile != null)
                        this.savedMessage = FinishActivity.this.getString(R.string.ImageSavedToGalleryMessage);
            }
            // The result is always true and onPostExecute does not read it.
            return true;
        }

        @Override
        public void onCancelled() {
            //Επαναφορά των καταστάσεων
            FinishActivity.this.isSaving = false;
            // A cancelled task never reaches onPostExecute, so both flags are restored here
            // instead.
            canInteract = true;
        }

        @Override
        public void onPreExecute() {
            FinishActivity.this.isSaving = true;
            //Αφήνουμε ως ορατό το progressBar και περιστρέφουμε την εικόνα
            FinishActivity.this.progressBar.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(FinishActivity.this, R.anim.rotate_picture);
            // A repeat count of 20 plays the rotation 21 times in all. onPostExecute clears it
            // early if the save finishes first.
            rotateAnimation.setRepeatCount(20);
            FinishActivity.this.progressBar.startAnimation(rotateAnimation);
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Boolean result) {
            //Κρύβουμε το progressBar
            FinishActivity.this.progressBar.setVisibility(View.GONE);
            FinishActivity.this.progressBar.clearAnimation();
            if (!this.savedMessage.equals("")) {
                Toast.makeText(FinishActivity.this.getApplicationContext(), savedMessage, Toast.LENGTH_SHORT).show();
            }
            FinishActivity.this.isSaving = false;
        }
    }

    //Ξεκινάει την εργασία αποθήκευσης ως AsyncTask
    public final void startSaveTask() {
        //Ξεκινάμε AsyncTask για να αποθηκεύσουμε ως εικόνα
        SaveTask saveTask = new SaveTask(R.id.mainOption5);
        // Runs on the shared thread pool rather than the default serial executor, so it is not
        // queued behind other AsyncTasks.
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void exitToStart() {
        PhotoStudio.reset();
        // The start screen starts in a cleared task, so the editor below closes: the start menu
        // shows again, or with one feature that feature's gallery opens.
        startActivity(new Intent(FinishActivity.this, BeginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // The working bitmap is recycled after PhotoStudio.reset() and before this activity
        // finishes.
        PhotoStudio.getInstance().recycleWorkingBitmap();
        finish(); //finish this activity
    }

    ///<summary>
    ///	Μέθοδος static exitToStartFromActivity() η οποία επιστρέφει στην αρχή της εφαρμογής
    ///	@param: activity: το αντικείμενο της κλάσης FinishActivity
    ///</summary>
    public static void exitToStartFromActivity(FinishActivity activity) {
        activity.exitToStart();
    }

    ///<summary>
    ///	Μέθοδος που ζητά άδεια για το χρήστη, ώστε να δώσει άδεια εκτέλεσης κάποιας ενέργειας.(π.χ αποθήκευση εικόνας)
    ///</summary>
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives later in onRequestPermissionsResult under code 102. No save
            // happens until then.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    102);
        } else{
            // Permission is already held, so the save starts with no prompt.
            this.startSaveTask();
        }
    }

    public final void loadAds() {
        RelativeLayout bannerAd = findViewById(R.id.adView);
        // Fixed 320x50 banner placed inside the adView container that onCreate also stores in
        // adLayout.
        AdView adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        bannerAd.addView(adView);
        //Register a test device for FB Ads
        AdSettings.addTestDevice("HASHED ID");
        adView.loadAd();
    }

    public static void attachEditor(EditorActivity activity) {
        return;
    }
}
