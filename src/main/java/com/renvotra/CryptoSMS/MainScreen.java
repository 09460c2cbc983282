/*
 * Runs the app's main menu. onCreate opens the SQLite database through DatabaseHelper, then either
 * does first-run setup with a choice dialog or calls checkStartup, and finally wires five buttons
 * to listeners that each launch one activity for a result. checkStartup reads preferences to see
 * whether the database is encrypted. If it is and no prompt has been shown, it closes the database
 * and asks for a numeric or pattern password; otherwise it closes the database and loads ads.
 * Static fields hold the database, the password state, storageMode and clickEnabled; the listeners
 * and onActivityResult toggle these so only one launched activity is pending at a time.
 */
package com.renvotra.CryptoSMS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;

import com.renvotra.inputdialog.DialogActivity;
import com.renvotra.lockpattern.AskLockPattern;
import com.renvotra.lockpattern.AskNumericPass;
import com.renvotra.utils.AppPrefs;
import com.renvotra.utils.Constants;
import com.renvotra.utils.DatabaseHelper;
import com.renvotra.utils.TokenUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class MainScreen extends Activity {
   /**
    * These are static so one opened database serves the whole process. onCreate opens it, and the
    * startup paths close both the database and the helper before handing off.
    */
   static DatabaseHelper dbHelper;
   static SQLiteDatabase database;
   private static Context appContext;
   public static StorageMode storageMode = StorageMode.EXTERNAL;
   public static String password = "";
   /**
    * Set true before the password prompt is launched and never reset in this class, so later
    * onResume calls reach checkStartup without prompting again.
    */
   public static boolean passwordPrompted = false;
   private AdView adView;
   public static String packageName;
   // 1 while the menu buttons accept a click, 0 while a started activity is pending
   static int clickEnabled;

   public static Context getAppContext() {
      return appContext;
   }

   private void checkStartup() {
      if(AppPrefs.getBooleanPref("isDBCrypted")) {
         // Prompts only while no password has been stored and no prompt has yet been shown in this
         // process.
         if(password == "" && !passwordPrompted) {
            if(AppPrefs.getBooleanPref("isMainPassText")) {
               passwordPrompted = true;

               try {
                  // Close errors are swallowed, so startup still goes on to launch the prompt.
                  database.close();
                  dbHelper.close();
               } catch (Exception ignored) {
               }

               Intent intent = new Intent("renvotra.CryptoSMS.Ask_numeric_password", null, appContext, AskNumericPass.class);
               this.startActivityForResult(intent, Constants.REQUEST_CODE);
            } else {
               passwordPrompted = true;

               try {
                  database.close();
                  dbHelper.close();
               } catch (Exception ignored) {
               }

               Intent intent = new Intent("renvotra.CryptoSMS.Ask_pattern_password", null, appContext, AskLockPattern.class);
               this.startActivityForResult(intent, Constants.REQUEST_CODE);
            }
         }
      } else {
         try {
            database.close();
            dbHelper.close();
         } catch (Exception ignored) {
         }

         this.setupAds();
      }

   }

   void setupAds() {
      if(!Constants.isTestMode) {
         this.adView = (AdView)this.findViewById(R.id.MyAdView);
         AdRequest adRequest = (new AdRequest.Builder()).build();
         adView.loadAd(adRequest);
      } else {
         String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
         // Hashes ANDROID_ID to MD5 hex and upper-cases it with a fixed locale, so the test-device
         // id does not vary with the device language.
         String deviceId = TokenUtils.md5Hex(android_id).toUpperCase(Locale.US);
         this.adView = (AdView)this.findViewById(R.id.MyAdView);
         AdRequest adRequest = (new AdRequest.Builder()).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId).build();
         adView.loadAd(adRequest);
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      clickEnabled = 1;
      // Every returned result sets INTERNAL, whatever its request or result code, so the onResume
      // that follows skips its extra setupAds call. Only a REQUEST_CODE result, from the password
      // prompt or the first-run dialog, loads ads here.
      storageMode = StorageMode.INTERNAL;
      if(requestCode == Constants.REQUEST_CODE) {
         this.setupAds();
      }

   }

   @Override
   public void onBackPressed() {
      // The field is static, so EXTERNAL carries into the next MainScreen created in this process,
      // whose onResume will then call setupAds.
      storageMode = StorageMode.EXTERNAL;
      this.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      appContext = this.getApplicationContext();
      packageName = this.getPackageName();
      this.setContentView(R.layout.main_screen);
      clickEnabled = 1;
      dbHelper = new DatabaseHelper(this, "cryptosms.db", 1);
      database = dbHelper.getWritableDatabase();
      // On first run the password check is skipped: defaults are written, and the choice dialog
      // returns with REQUEST_CODE, whose result loads ads.
      if(AppPrefs.isFirstRun()) {
         if(Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, "First Run. Initialize all");
         }

         AppPrefs.initDefaultPrefs();
         database.execSQL("SELECT * FROM MESSAGE;");

         try {
            database.close();
            dbHelper.close();
         } catch (Exception ignored) {
         }

         Intent intent = new Intent("renvotra.CryptoSMS.Choose_if_encrypted_DB", null, appContext, DialogActivity.class);
         this.startActivityForResult(intent, Constants.REQUEST_CODE);
      } else {
         this.checkStartup();
      }

      Button addFriendButton = (Button)this.findViewById(R.id.addANewFriend);
      addFriendButton.setOnClickListener(new AddFriendClickListener(this));
      Button confirmFriendButton = (Button)this.findViewById(R.id.confirmFriend);
      confirmFriendButton.setOnClickListener(new ConfirmFriendClickListener(this));
      Button createMessageButton = (Button)this.findViewById(R.id.createNewMessage);
      createMessageButton.setOnClickListener(new CreateMessageClickListener(this));
      Button readMessageButton = (Button)this.findViewById(R.id.readReceivedMessage);
      readMessageButton.setOnClickListener(new ReadMessageClickListener(this));
      Button changeButton = (Button)this.findViewById(R.id.changeOptions);
      changeButton.setOnClickListener(new OptionsClickListener(this));

   }

   @Override
   public void onResume() {
      super.onResume();
      // NOTIFY suppresses the checks for exactly one resume and is then turned into INTERNAL.
      if(storageMode == StorageMode.NOTIFY) {
         storageMode = StorageMode.INTERNAL;
      } else {
         boolean isConfCompleted = AppPrefs.getBooleanPref("isConfCompleted");
         // Until the isConfCompleted preference is true, resuming runs no startup check and loads
         // no ads.
         if(isConfCompleted) {
            this.checkStartup();
            if(storageMode == StorageMode.EXTERNAL) {
               this.setupAds();
            }
         }
      }

   }
}
