/*
 * Full-screen alert page shown when a prayer time or reminder fires. onCreate looks up the current
 * entry with AzanAlarms, builds the header, a next-prayer row and a settings/sound/exit bar, then
 * plays either the chosen azan sound or a clock sound. A static flag stops a second copy of the
 * page from playing at the same time. Every exit goes through finishWithReason, which records a
 * numeric reason before calling onBackPressed. onBackPressed ignores the back key until a reason
 * exists, and uses the reason to decide whether to release the player, reopen the splash page and
 * clear the static flag. The azan sound starts muted, and a repeating handler task raises its
 * volume in small steps.
 */
package com.norvitec.taghvim.aseman.pages.pages.azan;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.app.date.PersianCalendarConverter;
import com.norvitec.taghvim.aseman.R;
import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.norvitec.taghvim.aseman.core.prayer.times.PrayerTimeCalculator;
import com.norvitec.taghvim.aseman.pages.component.CalendarViews;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanAlarms;
import com.norvitec.taghvim.aseman.pages.pages.azan.helpers.AzanViews;
import com.norvitec.taghvim.aseman.pages.pages.setting.SettingPage;
import com.norvitec.taghvim.aseman.pages.pages.setting.azan.AzanSoundSetting;

import net.belnetro.activity.BaseActivity;
import net.belnetro.util.AppContext;
import net.belnetro.util.DeviceUtil;
import net.belnetro.util.MessageUtil;
import net.belnetro.util.Prefs;
import net.belnetro.util.TextFormatter;
import net.belnetro.util.ViewUtil;

public class AzanPage extends BaseActivity {
    /**
     * Zero until finishWithReason sets it, and onBackPressed does nothing while it is zero, so the
     * back key alone cannot close the page. Values used here are 1 for the exit button, 2 for no
     * current entry, 3 for a duplicate page and 4 for the timer or the end of the sound.
     */
    private int exitReason;
    MediaPlayer player = null;
    /**
     * Index 0 colours the main area and index 1 colours the next-prayer row built by
     * createItemView.
     */
    public static Integer[] backgroundColors = {-16181201, -16577512};
    public static Integer[] timeRemainTitles = {R.string.azan_5_timeremain_title, R.string.azan_15_timeremain_title, R.string.azan_30_timeremain_title, R.string.azan_60_timeremain_title};
    /**
     * The fader moves currentVolume towards targetVolume, so starting at 0 and 1 makes an azan
     * created at volume zero fade in.
     */
    private float targetVolume = 1.0f;
    private float currentVolume = 0.0f;
    private final Handler handler = new Handler();
    /**
     * Static, so it spans page instances. It is set when playback is set up, and onCreate checks
     * it to close any second page with reason 3.
     */
    private static boolean azanStarted = false;
    // Moves the player volume gradually towards the target volume
    private final Runnable volumeFader = new Runnable() { 
        public final void run() {
            // Steps of 0.0015 every 50 ms stop once the volume is within 0.02 of the target. A
            // fade from 0 to 1 stops near 0.98 after about 654 steps, roughly 33 seconds.
            if (Math.abs(AzanPage.this.currentVolume - AzanPage.this.targetVolume) > 0.02) {
                if (AzanPage.this.currentVolume < AzanPage.this.targetVolume) {
                    AzanPage.this.applyVolume(AzanPage.this.currentVolume + 0.0015f);
                } else {
                    AzanPage.this.applyVolume(AzanPage.this.currentVolume - 0.0015f);
                }
            }
            // Reposts itself while the page is not idle, so the loop keeps running even after the
            // target has been reached.
            if (!AzanPage.this.idle) {
                AzanPage.this.handler.postDelayed(AzanPage.this.volumeFader, 50);
            }
        }
    };

    public AzanPage() {
        super();
        this.exitReason = 0;
    }

    /**
     * Records the level so the fader can compare it with the target, and passes it to both
     * channels when a player exists.
     */
    private void applyVolume(float vol) {
        this.currentVolume = vol;
        if (this.player != null) {
            this.player.setVolume(this.currentVolume, this.currentVolume);
        }
    }

    /**
     * Sets the current and target volume to the same value, so the change is immediate and the
     * fader has nothing left to do.
     */
    private void fadeTo(float vol) {
        applyVolume(vol);
        this.targetVolume = vol;
    }

    /**
     * Builds one row with the prayer icon, a small gap, then the prayer name and its time for
     * today as one text. Height and icon are 50 dp, or 70 dp on tablets, or 40 dp on legacy
     * builds; the legacy size wins because it is checked last.
     */
    private static View createItemView(int id) {
        boolean tablet;
        tablet = DeviceUtil.isTablet();
        int size = AppContext.dpToPx(50.0);
        if (tablet) {
            size = AppContext.dpToPx(70.0);
        }
        if (CalendarUtils.isLegacyVersion()) {
            size = AppContext.dpToPx(40.0);
        }
        LinearLayout l = ViewUtil.createCenteredRow(-1, size);
        l.setBackgroundColor(AzanPage.backgroundColors[1]);
        // Icon padding is a fraction of the size: a 100 px icon gets 22 px, because 100 / 4.5 is
        // truncated.
        View v = ViewUtil.createImageView(CalendarViews.getPrayerIcon(id, false), size, size, (int) (size / 4.5));
        l.addView(v);
        l.addView(ViewUtil.createSquareView(AppContext.dpToPx(10.0)));
        String name = new StringBuilder().append(new StringBuilder().append(AzanViews.formatDate(id)).append(" ").toString()).append(AzanViews.formatEvent(PersianCalendarConverter.today(), id)).toString();
        TextView t = ViewUtil.createTextView(name, -2, -2, 14.5, ViewUtil.getIranSansFont(), -1, Gravity.CENTER);
        l.addView(t);
        l.addView(ViewUtil.createSquareView((int) (size / 4.5)));
        return l;
    }

    /**
     * Every close goes through here so that onBackPressed sees a non-zero reason.
     */
    final void finishWithReason(Activity activity, int reason) {
        this.exitReason = reason;
        activity.onBackPressed();
    }

    /**
     * True only when the device is in silent mode and the "__Silent_Mode__" preference (default
     * true) is on. In that case the page shows no sound button and never creates a player.
     */
    private static boolean resetState() {
        return DeviceUtil.isSilentMode() && Prefs.getBoolean2("__Silent_Mode__", Boolean.valueOf(true));
    }

    // Back is ignored until an exit reason has been set
    @Override
    public void onBackPressed() {
        if (this.exitReason != 0) {
            try {
                // Only reasons 1 and 4 stop and release the player. A duplicate page (3) never
                // created one, and reason 2 is set before any playback.
                if (this.exitReason == 1 || this.exitReason == 4) {
                    if (this.player != null) {
                        if (this.player.isPlaying()) {
                            try {
                                this.player.stop();
                            } catch (Exception e) {
                                MessageUtil.logMessage(e.toString());
                            }
                        }
                        // Release runs even if stop threw, and the field is nulled so later clicks
                        // on the sound button see no player.
                        this.player.release();
                        this.player = null;
                    }
                }
                if (this.exitReason == 2) {
                    // No alarm entry was found, so the splash page opens in place of this one.
                    startActivity(new Intent(this, Splash.class));
                }
                if (this.exitReason != 0) {
                    // Reason 3 closes a duplicate page while the first one keeps playing
                    if (this.exitReason != 3) {
                        AzanPage.azanStarted = false;
                    }
                    // 128 is FLAG_KEEP_SCREEN_ON, set while the azan played; leaving clears it.
                    getWindow().clearFlags(128);
                    super.onBackPressed();
                    finish();
                }
            } catch (Exception e) {
                // Any failure while closing still ends the activity.
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean z;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azan);
        // A page that is already playing keeps sole control. This copy closes at once with reason
        // 3, which leaves the static flag set.
        if (AzanPage.azanStarted) {
            finishWithReason(this, 3);
        } else {
            AzanAlarms.AzanEntry azan = AzanAlarms.findCurrentAzan();
            if (azan != null) {
                AzanAlarms.markAzanPlayed();
                int tagIndex = azan.tagIndex;
                int reminderIndex = azan.reminderIndex;
                
                // Text scale for tablets; only the azan label below uses it.
                double factor = 1.0;
                z = DeviceUtil.isTablet();
                if (z) {
                    factor = 1.2;
                }
                LinearLayout main = (LinearLayout) findViewById(R.id.main);
                main.addView(ViewUtil.createSpacer(AppContext.dpToPx(20.0)));
                main.setBackgroundColor(AzanPage.backgroundColors[0]);
                int iconSize = AppContext.dpToPx(43.0);
                View img = ViewUtil.createImageView(CalendarViews.getPrayerIcon(tagIndex, false), iconSize, iconSize, 0);
                main.addView(img);
                main.addView(ViewUtil.createSpacer(AppContext.dpToPx(15.0)));
                String txt = "";
                // A value of -1 means a real prayer time; any other value indexes the reminder
                // label that is put before the prayer name.
                if (reminderIndex != -1) {
                    txt = new StringBuilder().append(AppContext.getString(AzanAlarms.REMINDER_LABELS[reminderIndex])).append(" ").toString();
                }
                txt = new StringBuilder().append(new StringBuilder().append(txt).append(AzanViews.formatDate(tagIndex)).toString()).toString();
                // City name for the header; when it is empty the horizon phrase is left out.
                String city = SettingPage.resetState();
                if (!TextUtils.isEmpty(city)) {
                    txt = new StringBuilder().append(txt).append(" ").append(getString(R.string.on_the_horizon)).append(" ").append(city).toString();
                }
                TextView header = ViewUtil.createTextView(txt, -1, -2, 17.0, ViewUtil.getIranSansFont(), -1, Gravity.CENTER);
                main.addView(header);
                main.addView(ViewUtil.createSpacer(AppContext.dpToPx(20.0)));
                // The azan line appears only for real prayer times. Reminders and entries 1, 4 and
                // 7 get no such line, matching the clock sound and auto-close they get below.
                if (reminderIndex == -1 && tagIndex != 1 && tagIndex != 4 && tagIndex != 7) {
                    TextView text = ViewUtil.createTextView(TextFormatter.format(AppContext.getString(R.string.azan)), -1, -2, 13.9f * factor, ViewUtil.getIranSansFont(), -1, Gravity.CENTER);
                    main.addView(text);
                }
                LinearLayout content = (LinearLayout) findViewById(R.id.bottom);
                content.removeAllViews();
                // A reminder repeats the prayer it refers to, while a real prayer time shows the
                // next prayer of today.
                if (azan.reminderIndex != -1) {
                    View item = AzanPage.createItemView(azan.tagIndex);
                    content.addView(item);
                } else {
                    View nextItem = AzanPage.createItemView(PrayerTimeCalculator.nextPrayerIndex(PersianCalendarConverter.today()).intValue());
                    content.addView(nextItem);
                }
                LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
                bottomBar.removeAllViews();
                LinearLayout buttonsRow = ViewUtil.createCenteredRow(-1, -1);
                buttonsRow.setBackgroundColor(-1);
                bottomBar.addView(buttonsRow);
                View settingsBtn = AzanViews.createReminderRow(R.string.setting, R.drawable.icon_color_general, new View.OnClickListener() { 
                    public final void onClick(View v) {
                        startActivity(new Intent(AzanPage.this, SettingPage.class).putExtra("ID", 5));
                    }
                });
                buttonsRow.addView(settingsBtn);
                View soundButton = null;
                if (AzanPage.resetState()) {
                    soundButton = ViewUtil.createSquareView(AppContext.dpToPx(20.0));
                } else {
                    // One-element array so the anonymous listener can flip the state it captures.
                    // It starts true, meaning sound on.
                    final boolean[] soundState = {true};
                    LinearLayout soundBtnLayout = ViewUtil.createCenteredRow(-2, -2);
                    soundButton = soundBtnLayout;
                    View soundLabel = AzanViews.createReminderRow(R.string.sound_disable, R.drawable.icon_color_notification, null);
                    soundBtnLayout.addView(soundLabel);
                    soundBtnLayout.setOnClickListener(new View.OnClickListener() { 
                        public final void onClick(View v) {
                            // Each click clears the label and flips the state. Only while a player
                            // exists does it apply full or zero volume through fadeTo and show the
                            // matching enable or disable label.
                            soundBtnLayout.removeAllViews();
                            boolean[] zArr = soundState;
                            boolean z = zArr[0] == false;
                            zArr[0] = z;
                            if (AzanPage.this.player != null) {
                                if (z) {
                                    AzanPage.this.fadeTo(1.0f);
                                    View label = AzanViews.createReminderRow(R.string.sound_disable, R.drawable.icon_color_notification, null);
                                    soundBtnLayout.addView(label);
                                } else {
                                    AzanPage.this.fadeTo(0.0f);
                                    View label = AzanViews.createReminderRow(R.string.sound_enable, R.drawable.icon_color_notification, null);
                                    soundBtnLayout.addView(label);
                                }
                            }
                        }
                    });
                }
                buttonsRow.addView(soundButton);
                View exitBtn = AzanViews.createReminderRow(R.string.exit_title, R.drawable.icon_color_exit, new View.OnClickListener() { 
                    public final void onClick(View v) {
                        AzanPage.this.finishWithReason(AzanPage.this, 1);
                    }
                });
                buttonsRow.addView(exitBtn);
                
                // When the "__Azaan_Screen_On__" preference is on, three extra window flags are
                // added. The keep-on flag 128 below is cleared again in onBackPressed.
                boolean showOverLock = Prefs.getBoolean2("__Azaan_Screen_On__", Boolean.valueOf(false));
                if (showOverLock) {
                    Window window = getWindow();
                    window.addFlags(4194304);
                    window.addFlags(524288);
                    window.addFlags(2097152);
                }
                if (Prefs.getBoolean2("__Azaan_Screen_Keep_On__", Boolean.valueOf(false))) {
                    getWindow().addFlags(128);
                }
                int tag = azan.tagIndex;
                int reminderIndex2 = azan.reminderIndex;
                // Set before the silent-mode return below, so a silent page still blocks
                // duplicates until it closes.
                AzanPage.azanStarted = true;
                
                // Silent mode, reminders and the non-azan times close the page on a timer
                boolean autoClose = AzanPage.resetState() || reminderIndex2 != -1 || tag == 1 || tag == 4 || tag == 7;
                if (autoClose) {
                    // Reminders close after 30 s, while silent azans and entries 1, 4 and 7 close
                    // after 60 s. All of these use reason 4, so any player is released.
                    new Handler().postDelayed(new Runnable() { 
                        
                        public final void run() {
                            AzanPage.this.finishWithReason(AzanPage.this, 4);
                        }
                    }, reminderIndex2 == -1 ? 60000 : 30000);
                    
                    // In silent mode, setup stops here, with no player, no volume change and no
                    // fader task.
                    if (AzanPage.resetState()) {
                        return;
                    }
                }
                // Non-azan entries use the bundled clock sound at full volume straight away. The
                // azan uses the sound chosen in settings and starts muted, leaving the fade-in to
                // volumeFader.
                if (reminderIndex2 != -1 || tag == 1 || tag == 4 || tag == 7) {
                    player = MediaPlayer.create(this, R.raw.clock);
                    fadeTo(1.0f);
                } else {
                    player = AzanSoundSetting.loadSelectedSound().createPlayer();
                    player.setVolume(0.0f, 0.0f);
                }
                player.setLooping(false);
                player.start();
                
                // A stored level of 0 leaves stream 3 untouched. Any other level is scaled in
                // fifths of the stream maximum; for example, level 3 with a maximum of 15 gives 9.
                if (Prefs.getInt2("__AzaanVolume__", Integer.valueOf(0)).intValue() != 0) {
                    int volumeLevel = Prefs.getInt2("__AzaanVolume__", Integer.valueOf(0));
                    AudioManager audiomanager = (AudioManager) getSystemService("audio");
                    audiomanager.setStreamVolume(3, (volumeLevel * audiomanager.getStreamMaxVolume(3)) / 5, 0);
                }
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
                    
                    
                    public void onCompletion(MediaPlayer mp) {
                        // Only the azan closes when its sound ends; the other entries rely on the
                        // timer above.
                        if (reminderIndex2 == -1 && tag != 1 && tag != 4 && tag != 7) {
                            AzanPage.this.finishWithReason(AzanPage.this, 4);
                        }
                    }
                });
                // Starts the fade loop, which reposts itself every 50 ms.
                handler.post(volumeFader);
            } else {
                // No entry is current, so the page hands off to the splash page through reason 2.
                finishWithReason(this, 2);
            }
        }
    }
}
