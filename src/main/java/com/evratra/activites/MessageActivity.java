/*
 * Shows a single message and lets the user step through its list, share it, copy it or toggle it
 * as a favourite. onCreate loads the navigation list from TinyDB, takes the starting message and
 * its index from the intent, and wires the icons, buttons and a swipe handler. The next and
 * previous buttons and horizontal swipes all move messagePosition through categoryMessagesList and
 * redraw through showNextPrvMsg, which also replaces the field message. Every icon action then
 * reads that field. Copying a message starts an interstitial ad load, and the ad listener shows
 * the ad once it has loaded.
 */
package com.evratra.activites;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evratra.GlobalValues;
import com.evratra.R;
import com.evratra.classes.Message;
import com.evratra.modals.DividerItemDecoration;
import com.evratra.modals.FontCache;
import com.evratra.modals.MessageAdapter;
import com.evratra.modals.RecyclerTouchListener;
import com.evratra.modals.TinyDB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick method serves the share, copy and favourite
 * icons, telling them apart by view id.
 */
public class MessageActivity extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView newMessagesView;
    /**
     * Holds only the message on screen, as a one-item list that backs the adapter; it is rebuilt
     * on every redraw.
     */
    private List<Message> newMessagesList;
    private MessageAdapter mAdapter;
    private ImageView addToFav;
    private AdView mAdViewTop;
    private Message message;
    private ImageView WhatsAppShare;
    private ImageView MessengerShare;
    private ImageView OtherShare;
    private ImageView copyMsg;
    private AdView mAdViewBottom;
    InterstitialAd mInterstitialAd;
    private ImageView fbShare;
    /**
     * Decides whether the category label is filled in getMessage, and is passed negated to
     * MessageAdapter.
     */
    private boolean showCategoryLabel = true;
    private TextView categoryLabel;
    private Button nextMsg,prvMsg;
    /**
     * Index of the shown message inside categoryMessagesList; kept between 0 and size - 1 by the
     * bounds checks in the button and swipe handlers.
     */
    private int messagePosition;
    /**
     * The list that next, previous and swipes walk through, loaded once in prepareNextPrv.
     */
    private List<Message> categoryMessagesList;
    /**
     * Horizontal touch positions, in pixels, at finger down (x1) and finger up (x2); used to
     * decide whether a gesture was a swipe.
     */
    private float x1,x2;
    /**
     * Smallest horizontal distance, in pixels, that counts as a swipe.
     */
    static final int MIN_DISTANCE = 150;
    private TinyDB tinyDB;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must be created before prepareNextPrv runs below, because that method reads its list
        // through this instance.
        tinyDB = new TinyDB(getApplicationContext());
        // get actionbar
        ActionBar actionBar = getSupportActionBar();
        // show title
        actionBar.setDisplayShowTitleEnabled(true);
        // set title
        actionBar.setTitle(R.string.app_name);
        // setDisplayOptions with a single flag replaces all display options, so the bar shows the
        // custom layout set on the next line instead of the title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_layout);
        // init next prv messages
        prepareNextPrv();
        // prepare admob
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is only configured here; no ad is requested until copyMsg calls loadAd.
        mInterstitialAd.setAdUnitId(getString(R.string.full_screen));
        // The messagePosition read below must index the same list that prepareNextPrv loaded, or
        // next/previous will jump to an unrelated message. If the extra is absent, the position is
        // 0.
        message = (Message) getIntent().getSerializableExtra("messageObj");
        showCategoryLabel = true;
        messagePosition = getIntent().getIntExtra("messagePosition",0);

        nextMsg = findViewById(R.id.next_msg);
        prvMsg = findViewById(R.id.prv_msg);

        // get typeface for nex prv buttons
        Typeface font = FontCache.get("fonts/Sukar-Regular.ttf",getApplicationContext());
        // Both navigation buttons share the typeface that FontCache returns for this asset path.
        nextMsg.setTypeface(font);
        prvMsg.setTypeface(font);

        categoryLabel = findViewById(R.id.category_label);

        // The ad is shown as soon as a load finishes, so each successful copy can be followed by a
        // full-screen ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // show the interstitial once it has loaded
                showInterstitial();
            }

        });

        // share icons
        fbShare = findViewById(R.id.fb_share_button);
        WhatsAppShare = findViewById(R.id.whatsapp_share_button);
        OtherShare = findViewById(R.id.other_share_button);

        // add to fav
        addToFav = findViewById(R.id.add_to_fav);
        copyMsg = findViewById(R.id.copy_msg);

        // add click to share icons
        fbShare.setOnClickListener(this);
        // These icons, together with the Facebook icon above, all go to this activity's onClick.
        WhatsAppShare.setOnClickListener(this);
        OtherShare.setOnClickListener(this);
        addToFav.setOnClickListener(this);
        copyMsg.setOnClickListener(this);

        newMessagesView = findViewById(R.id.message_row);
        // The list size does not depend on its contents, which lets RecyclerView skip some layout
        // work when the adapter changes.
        newMessagesView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext());
        newMessagesView.setLayoutManager(mLayoutManager);
        newMessagesView.setItemAnimator(new DefaultItemAnimator());
        newMessagesView.addItemDecoration(new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL));

        // show the current message
        getMessage();

        // add click listener
        newMessagesView.addOnItemTouchListener(new RecyclerTouchListener(getBaseContext(), newMessagesView ,new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The adapter holds only the current message, so a tap at position 0 sets message
                // to the same message and shows its text in a toast.
                message = newMessagesList.get(position);
                Toast.makeText(getBaseContext(), message.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        nextMsg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Stops at the last entry: with 5 messages and messagePosition 4, 4 + 1 < 5 is
                // false and nothing changes.
                if(messagePosition + 1 < categoryMessagesList.size()){
                    messagePosition = messagePosition + 1;
                    showNextPrvMsg(categoryMessagesList.get(messagePosition));
                }
            }

        });
        prvMsg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Stops at the first entry; at index 0 the tap does nothing.
                if(messagePosition > 0){
                    messagePosition = messagePosition - 1;
                    showNextPrvMsg(categoryMessagesList.get(messagePosition));
                }
            }

        });

           }

    /**
     * "newMessageFlag" chooses which stored list to walk: "newMessages" when the activity was
     * opened from the new-messages screen, otherwise "categoryMessagesList".
     */
    public void prepareNextPrv(){
        if(getIntent().getBooleanExtra("newMessageFlag",false)){
            categoryMessagesList = tinyDB.getListObject("newMessages", Message.class);
        }
        else{
            categoryMessagesList = tinyDB.getListObject("categoryMessagesList", Message.class);

        }
    }

    private void showInterstitial() {
        // Guards the show call, so show only runs on a loaded ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    // on click listener to listen on clicks
    @Override
    public void onClick(View v) {
        // Every action uses the field message, which showNextPrvMsg keeps pointing at the message
        // on screen.
        switch (v.getId()) {
            case R.id.copy_msg:
                copyMsg(message.getMessage());
                break;
            case R.id.add_to_fav:
                addToFav(message);
                break;
            // whatapp share clicked
            case R.id.whatsapp_share_button:
                whatsAppShare(message.getMessage());
                break;
            // other share clicked
            case R.id.other_share_button:
                otherShare(message.getMessage());
            break;
            case R.id.fb_share_button:
                fbShare(message);
            break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * show next and prv messages
     *
     * @param msg
     */
    public void showNextPrvMsg(Message msg) {
        // A new one-item list and a new adapter are built on each step instead of updating the old
        // adapter.
        newMessagesList = new ArrayList<Message>();
        message = msg;
        newMessagesList.add(message);
        categoryLabel.setText(message.getCategoryLabel());
        // Unlike getMessage, this always fills the category label, whatever showCategoryLabel
        // holds.
        mAdapter = new MessageAdapter(getBaseContext(), newMessagesList, !showCategoryLabel);
        newMessagesView.setAdapter(mAdapter);
    }

    /**
     * show the current message
     */
    private void getMessage() {
        // Needs the "messageObj" extra; without it message is null and the getCategoryLabel call
        // below throws.
        newMessagesList = new ArrayList<Message>();
        newMessagesList.add(message);
        if (showCategoryLabel) {
            categoryLabel.setText(message.getCategoryLabel());
        } else {
            categoryLabel.setText("");

        }
        Typeface font = FontCache.get("fonts/Sukar-Regular.ttf",getApplicationContext());
        categoryLabel.setTypeface(font);
        mAdapter = new MessageAdapter(getBaseContext(), newMessagesList, !showCategoryLabel);
        newMessagesView.setAdapter(mAdapter);
    }

    /**
     * facebook share for message
     *
     * @param msg
     */
    private void fbShare(Message msg){
        try{
            ShareDialog shareDialog = new ShareDialog(this);
            // The shared link is GlobalValues.apiShareDomain followed by the message id; an
            // exception from building or showing the dialog ends in the toast below.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(GlobalValues.apiShareDomain+msg.getIdMessage()))
                    .build();
            shareDialog.show(content);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "للاسف حدثت مشكلة الرجاء المحاولة مره اخرى", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * whatapp share for message
     *
     * @param message
     */
    private void whatsAppShare(String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        // Limits the intent to the WhatsApp package, so ActivityNotFoundException is thrown when
        // that app is not installed.
        sendIntent.setPackage("com.whatsapp");
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseContext(), "لا يتوفر الواتساب على جهازك", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * other share for message
     *
     * @param message
     */
    private void otherShare(String message) {
        // With no package set, Android picks any app that accepts plain-text ACTION_SEND.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseContext(), "للاسف حدثت مشكلة الرجاء المحاولة مره اخرى", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * copy message to clip board
     *
     * @param message
     */
    private void copyMsg(String message) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The message text serves as both the clip label and the clip content.
            ClipData clip = ClipData.newPlainText(message, message);
            clipboard.setPrimaryClip(clip);
            // show message to user
            Toast.makeText(getBaseContext(), "تم النسخ بنجاح", Toast.LENGTH_LONG).show();
            // load add
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Starting the load is what later causes the AdListener in onCreate to show the ad.
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "للاسف حدثت مشكلة الرجاء المحاولة مره اخرى", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * add a message to fav
     *
     * @param msg
     */
    private void addToFav(Message msg) {
        try {
            // Reads and writes through its own TinyDB instance rather than the tinyDB field; both
            // use the application context.
            TinyDB tinydb = new TinyDB(getApplicationContext());
            ArrayList<Message> favMessages;
            favMessages = tinydb.getListObject("favMessages", Message.class);
            // Toggles on the in-memory flag: a faved message is removed from the stored list,
            // otherwise it is appended.
            if (msg.isFaved()) {
                Iterator<Message> itr = favMessages.iterator(); // iterator for the array
                // Removes every entry with the same id: with stored ids 3, 7 and 9 and msg id 7,
                // the list becomes 3 and 9.
                while(itr.hasNext())
                {Message favMessage = itr.next();
                    if(favMessage.getIdMessage() == msg.getIdMessage()) // same message id
                        itr.remove(); // remove it from favourites
                }
                // After the id loop, this also drops an entry that equals msg, if one is left.
                favMessages.remove(msg);
                msg.setIsFaved(false);
                Toast.makeText(getBaseContext(), "تم الحذف من المفضلة بنجاح", Toast.LENGTH_LONG).show();
            }
            else{
                msg.setIsFaved(true);
                favMessages.add(msg);
                Toast.makeText(getBaseContext(), "تمت الاضافه للمفضلة بنجاح", Toast.LENGTH_LONG).show();
            }
            // The whole list is written back under "favMessages"; the isFaved change lives only on
            // the msg object and is not saved to any other key.
            tinydb.putListObject("favMessages", favMessages);

        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "للاسف حدثت مشكلة الرجاء المحاولة مره اخرى", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent)
    {
        // Activity.onTouchEvent receives only touches that no child view consumed, so swipes over
        // the list or the buttons may never reach it.
        switch (touchevent.getAction())
        {
            // when user first touches the screen we get x coordinate
            case MotionEvent.ACTION_DOWN:
            {
                x1 = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                x2 = touchevent.getX();
                // Example: down at x = 100 and up at x = 300 gives deltaX = 200, which passes the
                // threshold and goes to the previous message; up at x = 200 gives 100 and is
                // ignored.
                float deltaX = x2 - x1;

                if (Math.abs(deltaX) > MIN_DISTANCE)
                {
                    // Left to Right swipe action
                    if (x2 > x1)
                    {
                       // go to previous message
                        if(messagePosition > 0){
                            messagePosition = messagePosition - 1;
                            showNextPrvMsg(categoryMessagesList.get(messagePosition));
                        }
                    }

                    // Right to left swipe action
                    else
                    {
                        // A right-to-left swipe advances like the next button, with the same upper
                        // bound.
                        if(messagePosition + 1 < categoryMessagesList.size()){
                            messagePosition = messagePosition + 1;
                            showNextPrvMsg(categoryMessagesList.get(messagePosition));
                        }
                    }

                }
                break;
            }
        }
        // The swipe handling never consumes the event; the result is whatever the base Activity
        // returns.
        return super.onTouchEvent(touchevent);
    }
}
