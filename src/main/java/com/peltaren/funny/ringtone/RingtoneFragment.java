/*
 * Shows the actions for one audio item: set it as the ringtone, notification sound or alarm, set
 * it as one contact's ringtone, save it to storage, share it, or open the developer's store page.
 * Each action card calls applyAudio with a tag, which asks PermissionHelper for storage permission
 * and then, by tag, for contacts permission or the write-settings action before handing the item
 * to RingtoneSaver. The contact path detours through a contact picker whose result returns in
 * onActivityResult. RingtoneSaver reports back through onResult, which shows a toast.
 */
package com.peltaren.funny.ringtone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peltaren.funny.R;
import com.peltaren.funny.audio.AudioItem;
import com.peltaren.funny.home.AdManager;
import com.peltaren.funny.permission.PermissionHelper;

/**
 * Acts as the saver's result listener, so the result of each action returns to this fragment as a
 * toast.
 */
public class RingtoneFragment extends Fragment implements RingtoneSaver.SaveResultListener {

    /**
     * Set in onAttach and cleared in onDetach; the interface declares no methods, so the cast only
     * checks the host's type.
     */
    private OnFragmentInteractionListener listener;
    /**
     * permissions and saver are set only in onActivityCreated, so no click or result callback may
     * reach them before that runs.
     */
    PermissionHelper permissions;
    RingtoneSaver saver;

    /**
     * Created once and reused if the view is inflated again.
     */
    AdManager adLoader;
    private Toolbar toolbar;

    /**
     * Supplied by setAudio; the card listeners read this field at click time, so a later setAudio
     * changes what they apply.
     */
    AudioItem audio;
    CardView ringtoneCard;
    CardView notificationCard;
    CardView contactsCard;
    CardView alarmCard;
    CardView saveCard;
    CardView developerCard;
    ImageView shareButton;
    /**
     * Kept between clicks; openPlayStore overwrites its data each time.
     */
    private Intent storeIntent;

    // request code for picking a contact
    int pickRequestCode = 8989;

    public static RingtoneFragment newInstance() {
        return new RingtoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adioinfo, container, false);
        RelativeLayout adBanner = (RelativeLayout) view.findViewById(R.id.audio_adbanner);
        if (adLoader == null) adLoader = new AdManager(getContext());
        adLoader.loadBanner(getContext(), adBanner);
        toolbar = (Toolbar) view.findViewById(R.id.audio_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (toolbar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setHasOptionsMenu(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ringtoneCard = (CardView) view.findViewById(R.id.audio_rt);
        notificationCard = (CardView) view.findViewById(R.id.audio_nt);
        contactsCard = (CardView) view.findViewById(R.id.audio_ct);
        alarmCard = (CardView) view.findViewById(R.id.audio_at);
        developerCard = (CardView) view.findViewById(R.id.audio_dp);
        saveCard = (CardView) view.findViewById(R.id.audio_save);
        shareButton = (ImageView) view.findViewById(R.id.audio_share);

        // The RingtoneManager type is the tag itself, because saveToSystem passes it on to
        // setActualDefaultRingtoneUri and onResult compares against the same constants.
        ringtoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAudio(RingtoneManager.TYPE_RINGTONE, audio);
            }
        });
        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAudio(RingtoneManager.TYPE_NOTIFICATION, audio);
            }
        });
        contactsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 22 selects the contact-ringtone path in applyAudio, saveToSystem and onResult.
                applyAudio(22, audio);
            }
        });
        alarmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAudio(RingtoneManager.TYPE_ALARM, audio);
            }
        });

        saveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1111 only saves the file and scans it, changing no system setting.
                applyAudio(1111, audio);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3333 shares the file through a chooser; onResult shows no toast for it.
                applyAudio(3333, audio);
            }
        });

        developerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false opens the developer page, so no package name is needed.
                openPlayStore(false, null);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the permission helper first, so results for its own request codes
        // are handled before the picker check.
        permissions.retryAfterSettings(requestCode);
        // data is null when no contact came back, and then nothing is saved.
        if (requestCode == pickRequestCode && data != null) {
            Uri uri = data.getData();
            Cursor cursor = null;
            String[] projection = {
                ContactsContract.Contacts.DISPLAY_NAME
            };
            // If the query throws, cursor stays null and no ringtone is applied, with no message
            // shown.
            try {
                cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
            }
            catch (Exception e) {
            }
            // A contact whose URI yields no row is skipped; the picked URI itself, not the cursor,
            // is what the saver updates.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                saver.saveAudio(audio, 22, uri);
            }
            if (cursor != null) cursor.close();
        }
    }

    // storage permission first, then contacts or write-settings depending on the target
    void applyAudio(final int tag, final AudioItem audio) {
        if (audio != null) {
            permissions.requestPermission(tag,
                PermissionHelper.storagePermission, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String[] granted, int requestCode) {
                        // The contact path needs the contacts permission as well, and its save
                        // waits for the picker result in onActivityResult.
                        if (tag == 22) {
                            permissions.requestPermission(tag, PermissionHelper.contactsPermission, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onPermissionGranted(String[] permission, int tag) {
                                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                        startActivityForResult(intent, pickRequestCode);
                                    }
                                }
                            });
                        }
                        else if (tag != 1111 && tag != 3333) {
                            // Ringtone, notification and alarm change system settings, so they
                            // also pass through the write-settings step.
                            permissions.requestPermission(tag, PermissionHelper.writeSettingsAction, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onPermissionGranted(String[] permission, int tag) {
                                    // This tag is the callback's own argument, which shadows the
                                    // outer tag.
                                    saver.saveAudio(audio, tag, null);
                                }
                            });
                        }
                        else {
                            // Saving and sharing need only storage permission.
                            saver.saveAudio(audio, tag, null);
                        }
                    }
                });
        }
        else {
            // A null item counts as an error; onResult shows nothing for RESULT_ERROR.
            onResult(RingtoneSaver.RESULT_ERROR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // this. is required because the parameter shadows the field of the same name.
        this.permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
        else {
            // A host without the interface fails fast on attach.
            throw new RuntimeException(context.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    public void setAudio(AudioItem item) {
        this.audio = item;
    }

    /**
     * isApp picks the details page of packageName; otherwise the developer page built from
     * AdManager.developerId.
     */
    void openPlayStore(boolean isApp, String packageName) {
        if (storeIntent == null) storeIntent = new Intent(Intent.ACTION_VIEW);
        if (isApp) {
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        else {
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + AdManager.developerId));
        }
        // Starting only when some activity resolves the link avoids a crash on devices that cannot
        // open it.
        if (storeIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(storeIntent);
        }
    }

    @Override
    public void onResult(int result) {
        // The saver can call back after an asset copy finishes in the background; once the
        // fragment is detached getString would throw, so the result is dropped.
        if (!isAdded()) return;
        Toast toast;
        if (result == RingtoneManager.TYPE_RINGTONE) {
            toast = Toast.makeText(getContext(), getString(R.string.home_tab_ring) + " " + "OK", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else if (result == RingtoneManager.TYPE_NOTIFICATION) {
            toast = Toast.makeText(getContext(), getString(R.string.audio_rt_notification) + " " + "OK", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else if (result == 22) {
            toast = Toast.makeText(getContext(), getString(R.string.audio_rt_contacts) + " " + "OK", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else if (result == RingtoneManager.TYPE_ALARM) {
            toast = Toast.makeText(getContext(), getString(R.string.audio_rt_alarm) + " " + "OK", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else if (result == 1111) {
            // Mirrors the directory that copyAssetToStorage writes to, with the item's name as
            // file name.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getContext().getPackageName() + "/" + audio.getName();
            toast = Toast.makeText(getContext(), getString(R.string.photo_save_path) + path, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both helpers are built here because they need the attached activity.
        permissions = new PermissionHelper(this);
        saver = new RingtoneSaver(getActivity(), this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
    }
}
