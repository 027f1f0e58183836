/*
 * Shows one screen that lists news for the saved school followed by upcoming events, both read
 * live from the Firebase database. getNews and getEvents each attach a value listener. The
 * listener rebuilds its own list, a header item plus one item per record, and then calls the
 * shared OnRequestingNewsEvent callback. That callback merges both lists, sorts them, installs a
 * fresh adapter and closes the progress dialog. Either listener can fire first or many times, so
 * the merge runs after every update using whatever list the other side last produced. Child
 * listeners on the same nodes refresh the main activity's badges, and onDestroyView detaches all
 * four listeners.
 */
package com.alderen.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.alderen.AppController;
import com.alderen.BuildConfig;
import com.alderen.EventDetailsActivity;
import com.alderen.EventReceiptActivity;
import com.alderen.MainActivity;
import com.alderen.R;
import com.alderen.adapter.EventNewsAdapter;
import com.alderen.helper.BasicUtils;
import com.alderen.helper.PrefManager;
import com.alderen.model.ItemNewsEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class EventNewsFragment extends Fragment implements View.OnClickListener {
    public static final String FRAG_TAG = EventNewsFragment.class.getName();

    /**
     * Created in showProgressDialog before either listener is attached. The merge callback and
     * both onCancelled handlers dismiss it.
     */
    private ProgressDialog pd;

    private ImageView ivHome;
    private TextView tvToolbarTitle;
    private TextView tvToolbarEventReceipts;

    LinearLayout llEvents;

    private RecyclerView rvNewsEvents;
    /**
     * Each listener replaces its own list wholesale, and the merged list is rebuilt from both on
     * every callback. Either list is still null until its first read arrives.
     */
    private List<ItemNewsEvent> itemNewsList;
    private List<ItemNewsEvent> itemEventList;
    private List<ItemNewsEvent> itemNewsEventList;
    private EventNewsAdapter eventNewsAdapter;
    /**
     * Both data listeners call this, so it must be in place before either delivers its first data.
     * initView sets it right after attaching them.
     */
    private OnRequestingNewsEvent requestingCallback;

    TextView tvBack;
    ImageView ivBack;

    /**
     * Read from preferences once per view. It filters the news query, the events badge query and
     * the per-event school check in getEvents.
     */
    String school_id;

    /**
     * Holds the last value written to the stored events counter. Each news record read and each
     * event shown adds one.
     */
    private int cntr = 0;
    /**
     * Scratch value for the event currently being read in getEvents, passed on to
     * addToItemEventList.
     */
    private String endDate = "";

    /**
     * Kept so onDestroyView can detach the same listener objects. addValueEventListener and
     * addChildEventListener return the listener they were given.
     */
    private ValueEventListener newsListener;
    private ChildEventListener newsBadgeListener;
    private ValueEventListener eventsListener;
    private ChildEventListener eventsBadgeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_event, container, false);

        tvToolbarTitle =  view.findViewById(R.id.tv_toolbar_title);
        tvToolbarEventReceipts = view.findViewById(R.id.tv_event_receipts);
        tvToolbarTitle.setText(getResources().getString(R.string.events));

        school_id = PrefManager.getInstance(MainActivity.getInstance()).getString("com.alderen.tkt.SAVED_SCHOOL");
        // Opening the screen resets the stored events counter to 0 before the listeners start
        // adding to it.
        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.KEY_EVENTS_COUNTER", 0);
        initView(view);

        return view;
    }

    private void initView(View rootView) {
        tvBack = rootView.findViewById(R.id.tv_back);
        ivBack = rootView.findViewById(R.id.iv_back);
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        rootView.findViewById(R.id.tv_event_receipts).setOnClickListener(this);

        llEvents = rootView.findViewById(R.id.ll_no_events);
        rvNewsEvents = rootView.findViewById(R.id.rv_news_events);

        LinearLayoutManager llm = new LinearLayoutManager(MainActivity.getInstance());
        rvNewsEvents.setLayoutManager(llm);

        // The dialog is shown before the reads start so that any of their callbacks can dismiss
        // it. The news and events reads then run independently.
        showProgressDialog();
        getNews();
        getEvents();

        requestingCallback = new OnRequestingNewsEvent() {
            @Override
            public void onRequestNewsAndEvents() {
                // Rebuilt from scratch on each call: the news block (header type 1, items type 2)
                // comes first, then the events block (header type 3, items type 4). A null list
                // means that read has not returned yet, and it is skipped.
                itemNewsEventList = new ArrayList<>();

                if (itemNewsList != null) {
                    for (ItemNewsEvent item : itemNewsList) {
                        itemNewsEventList.add(item);
                    }
                }

                if (itemEventList != null) {
                    for (ItemNewsEvent item : itemEventList) {
                        itemNewsEventList.add(item);
                    }
                }

                // Starts in the empty state and switches only when the merged list has items. Each
                // loaded list carries its header, so the list is non-empty once either read has
                // returned.
                llEvents.setVisibility(View.VISIBLE);
                rvNewsEvents.setVisibility(View.GONE);

                if (itemNewsEventList.size() > 0) {
                    // News items newest first, event items soonest first; headers keep their place
                    Collections.sort(itemNewsEventList, new Comparator<ItemNewsEvent>() {
                        // Shared across compare calls. Before each parse it is reassigned to the
                        // pattern for the pair's view type: news includes seconds, events stop at
                        // minutes.
                        DateFormat formatter ;

                        @Override
                        public int compare(ItemNewsEvent item1, ItemNewsEvent item2) {
                            try {
                                // Worked example: for news items A (earlier) and B (later),
                                // compare(A, B) returns B.compareTo(A) > 0, so B sorts first. The
                                // event branch compares item1 to item2, so the earlier event sorts
                                // first.
                                if (item1.getViewType() == 2 && item2.getViewType() == 2) {
                                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    System.out.println("NEWS DATE = " + item2.getSchedule() + " // " + item1.getSchedule());
                                    return formatter.parse(item2.getSchedule()).compareTo(formatter.parse(item1.getSchedule()));
                                } else if (item1.getViewType() == 4 && item2.getViewType() == 4) {
                                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    System.out.println("EVENTS DATE = " + item2.getSchedule() + " // " + item1.getSchedule());
                                    return formatter.parse(item1.getSchedule()).compareTo(formatter.parse(item2.getSchedule()));
                                } else {

                                    return 0;
                                }
                            } catch (ParseException | NullPointerException e) {
                                // A schedule that is missing or doesn't match its pattern compares
                                // as equal, so the sort goes on.
                                return 0;
                            }
                        }
                    });

                    llEvents.setVisibility(View.GONE);
                    rvNewsEvents.setVisibility(View.VISIBLE);

                    // A new adapter is built on every merge rather than the old one being updated.
                    eventNewsAdapter = new EventNewsAdapter(itemNewsEventList);
                    eventNewsAdapter.SetOnItemClickListener(new EventNewsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, ItemNewsEvent item) {
                            // Stores a sub-screen flag in preferences before the details activity
                            // starts.
                            PrefManager.getInstance(MainActivity.getInstance()).save("IS_ON_APP_SUB_SCREEN", true);
                            System.out.println("EVENT DATE: " + item.getSchedule());

                            Intent intent = new Intent(MainActivity.getInstance(), EventDetailsActivity.class);
                            // Every extra is a string. Numeric fields go through String.valueOf,
                            // so an rsvp of 0 travels as "0".
                            intent.putExtra("EVENT_DATE", BasicUtils.changeDateFormat(item.getSchedule()));
                            intent.putExtra("EVENT_DATE_END", BasicUtils.changeDateFormat(item.getEnd_date()));
                            intent.putExtra("EVENT_TITLE", item.getTitle());
                            intent.putExtra("EVENT_DETAILS", item.getDescription());
                            intent.putExtra("EVENT_REAL_DATE", item.getSchedule());
                            intent.putExtra("EVENT_RSVP", String.valueOf(item.getRsvp()));
                            intent.putExtra("EVENT_ID", String.valueOf(item.getRsvpId()));
                            intent.putExtra("EVENT_SIGNUP_COST", String.valueOf(item.getSignUpCost()));
                            intent.putExtra("EVENT_CK_EDITOR", String.valueOf(item.getIsCkeEditor()));

                            MainActivity.getInstance().startActivity(intent);
                        }

                    });
                    rvNewsEvents.setAdapter(eventNewsAdapter);

                    // These wrappers replace the plain adapter set just above, so the list is
                    // shown as ScaleIn(AlphaIn(eventNewsAdapter)).
                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(eventNewsAdapter);
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                    rvNewsEvents.setAdapter(scaleInAnimationAdapter);
                    eventNewsAdapter.notifyDataSetChanged();
                }

                // Dismissed on every merge, even when nothing is listed, so whichever read returns
                // first closes the dialog.
                pd.dismiss();
            }
        };
    }

    /**
     * The value listener stays attached until the view is destroyed, so every change under news
     * rebuilds itemNewsList and re-runs the merge.
     */
    private void getNews() {
        // Server-side filter: only news whose school_id equals the saved school arrives here.
        newsListener = AppController.getFBDatabaseReference().child("news")
                .orderByChild("school_id")
                .equalTo(school_id)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snp) {
                        // The type 1 header always comes first, so a read with no matching news
                        // still yields a one-item list.
                        itemNewsList = new ArrayList<>();
                        ItemNewsEvent item  = new ItemNewsEvent(1, "NEWS", "", "", "", "", "", "", 0, "", 0, "", "false");
                        itemNewsList.add(item);

                        for (DataSnapshot postSnapshot: snp.getChildren()) {
                            String created_at = (String) postSnapshot.child("created_at").getValue();
                            String description = (String) postSnapshot.child("description").getValue();
                            String organization_id = (String) postSnapshot.child("organization_id").getValue();
                            String title = (String) postSnapshot.child("title").getValue();
                            String updated_at = (String) postSnapshot.child("updated_at").getValue();

                            // Defaults to "false" unless the record carries its own isCkEditor
                            // value.
                            String isCkEditor = "false";
                            if (postSnapshot.hasChild("isCkEditor")) {
                                isCkEditor = (String) postSnapshot.child("isCkEditor").getValue();
                            }

                            // News passes updated_at in the same constructor slot that
                            // addToItemEventList fills with the event schedule.
                            item = new ItemNewsEvent(2, "ITEM_NEWS", created_at, description, organization_id, updated_at, title, updated_at, 0, "", 0, "", isCkEditor);
                            itemNewsList.add(item);

                            // Read, add one, save: with n matching news records, one callback
                            // raises the stored counter by n.
                            cntr = PrefManager.getInstance(MainActivity.getInstance()).getInt("com.alderen.tkt.KEY_EVENTS_COUNTER") + 1;
                            PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.KEY_EVENTS_COUNTER", cntr);
                        }

                        // Runs the merge with this fresh news list and whatever events list is
                        // currently held.
                        requestingCallback.onRequestNewsAndEvents();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read only logs and closes the dialog. The list keeps what it
                        // last showed.
                        System.out.println("Failed to read value." + databaseError.toException());
                        pd.dismiss();
                    }
                });

        // Firebase calls onChildAdded once for each existing match when the listener is attached,
        // and again for each later addition. Badges therefore refresh both on opening and when
        // news is added.
        newsBadgeListener = AppController.getFBDatabaseReference().child("news")
                .orderByChild("school_id")
                .equalTo(school_id)
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Posts to the UI thread before touching the activity's badges.
                        MainActivity.getInstance().runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.updateBadges();
                            }
                        });
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {}
                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {}
                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {}
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
    }

    private void getEvents() {
        // Reads the whole events node with no server filter. School and expiry are checked for
        // each event below.
        eventsListener = AppController.getFBDatabaseReference().child("events").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snp) {
                itemEventList = new ArrayList<>();
                ItemNewsEvent item = new ItemNewsEvent(3, "EVENTS", "", "", "", "", "", "", 0, "", 0, "","false");
                itemEventList.add(item);

                for (DataSnapshot postSnapshot: snp.getChildren()) {
                    long signUpCost = 0;
                    // The record key becomes the event's rsvp id, later sent to the details screen
                    // as EVENT_ID.
                    String rsvpId = postSnapshot.getKey();

                    String created_at = (String) postSnapshot.child("created_at").getValue();
                    String description = (String) postSnapshot.child("description").getValue();
                    String organization_id = (String) postSnapshot.child("organization_id").getValue();
                    String schedule = (String) postSnapshot.child("schedule").getValue();
                    String title = (String) postSnapshot.child("title").getValue();
                    String updated_at = (String) postSnapshot.child("updated_at").getValue();
                    String isCkeEditor = "false";

                    if (postSnapshot.hasChild("isCkEditor")) {
                        isCkeEditor = (String) postSnapshot.child("isCkEditor").getValue();
                    }

                    if (postSnapshot.hasChild("sign_up_cost")) {
                        try {
                            if (postSnapshot.child("sign_up_cost").getValue() != null) {
                                // Firebase returns whole numbers as Long and fractional ones as
                                // Double. A stored 25 is kept, while 12.5 throws
                                // ClassCastException and the catch sets 0.
                                signUpCost = (Long) postSnapshot.child("sign_up_cost").getValue();
                                System.out.println("SIGN UP COST:" + signUpCost);
                            }
                        } catch (Exception ex) {
                            signUpCost = 0;
                        }
                    }

                    // Starts empty for each event, so an event with no end_date counts as expired.
                    endDate = "";
                    if (postSnapshot.hasChild("end_date")) {
                        endDate = (String) postSnapshot.child("end_date").getValue();
                    }

                    int rsvp = 0;
                    try {
                        if (postSnapshot.child("rsvp") != null) {
                            // A missing rsvp becomes the text "null", which parseInt rejects, so
                            // rsvp falls back to 0. A stored 3 gives 3.
                            rsvp = Integer.parseInt(String.valueOf(postSnapshot.child("rsvp").getValue()));
                        }
                    } catch (Exception ex) {
                        rsvp = 0;
                    }

                    // Events without a parseable end date count as expired
                    boolean isExpired;
                    // End dates must match yyyy-MM-dd HH:mm. Date.after is strict, so an event
                    // still counts as live at its exact end minute and expires just after it.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {

                        if (!TextUtils.isEmpty(endDate)) {
                            Date dateEnd = simpleDateFormat.parse(endDate);
                            Date current_date = new Date();
                            isExpired = current_date.after(dateEnd);
                        } else {
                            isExpired = true;
                        }

                    } catch (ParseException ex) {
                        ex.printStackTrace();
                        isExpired = true;
                    }

                    // school_id holds one school, a comma-separated list, or is empty for all schools
                    if (postSnapshot.hasChild("school_id")) {
                        // toString lets a numeric school_id compare as text; for example, a stored
                        // 7 becomes "7".
                        String str = postSnapshot.child("school_id").getValue().toString();

                        if (!str.equals("")) {
                            if (str.contains(",")) {
                                // Entries are compared as split, without trimming. "3,7" matches
                                // "7" at index 1 and adds the event, but "3, 7" yields " 7", which
                                // does not match.
                                String[] arr = str.split(",");

                                for (int i = 0; i < arr.length; i++) {
                                    if (!isExpired && arr[i].equals(school_id)) {
                                        Log.d("abcdef", "FROM MULTIPLE SCHOOL " + title);
                                        addToItemEventList(item, created_at, description, organization_id, schedule, title, updated_at, rsvp, rsvpId, signUpCost, endDate, isCkeEditor);
                                    }
                                }
                            }

                            // Handles a single id that has no comma.
                            if (!isExpired && str.equals(school_id)) {
                                Log.d("abcdef", "SPECIFIC SCHOOL ONLY " + title);
                                addToItemEventList(item, created_at, description, organization_id, schedule, title, updated_at, rsvp, rsvpId, signUpCost, endDate, isCkeEditor);
                            }
                        }

                        // An empty school_id shows the event to every school, but only if its
                        // organization_id equals this build's ORGANIZATION_ID. Events with no
                        // school_id child reach none of these branches and are not shown.
                        if (str.equals("") && !isExpired && organization_id.equals(BuildConfig.ORGANIZATION_ID)) {
                            Log.d("abcdef", "ALL SCHOOL " + title);
                            addToItemEventList(item, created_at, description, organization_id, schedule, title, updated_at, rsvp, rsvpId, signUpCost, endDate, isCkeEditor);
                        }

                    }
                }

                // The merge runs even when no event passed the filters; the events block is then
                // just its header.
                requestingCallback.onRequestNewsAndEvents();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("Failed to read value." + databaseError.toException());
                pd.dismiss();
            }
        });

        // Unlike the list read above, this query matches school_id exactly. Events shared through
        // a comma list or an empty school_id do not trigger a badge refresh.
        eventsBadgeListener = AppController.getFBDatabaseReference().child("events")
                .orderByChild("school_id")
                .equalTo(school_id)
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        MainActivity.getInstance().runOnUiThread(new Runnable() {
                            public void run() {
                                MainActivity.updateBadges();
                            }
                        });
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {}
                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {}
                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {}
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
    }

    /**
     * Builds a view-type 4 item from the parsed fields. The incoming item argument is only
     * overwritten, never read. Each added event raises the stored counter by one, as each news
     * record does.
     */
    private void addToItemEventList(ItemNewsEvent item, String created_at, String description, String organization_id, String schedule, String title, String updated_at, int rsvp, String rsvpId, long signUpCost, String endDate, String isCkeEditor) {
        item = new ItemNewsEvent(4, "ITEM_EVENTS", created_at, description, organization_id, schedule, title, updated_at, rsvp, rsvpId, signUpCost, endDate, isCkeEditor);
        itemEventList.add(item);

        cntr = PrefManager.getInstance(MainActivity.getInstance()).getInt("com.alderen.tkt.KEY_EVENTS_COUNTER") + 1;
        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.KEY_EVENTS_COUNTER", cntr);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing them at the location also removes them from the school_id queries there.
        AppController.getFBDatabaseReference().child("news").removeEventListener(newsListener);
        AppController.getFBDatabaseReference().child("news").removeEventListener(newsBadgeListener);
        AppController.getFBDatabaseReference().child("events").removeEventListener(eventsListener);
        AppController.getFBDatabaseReference().child("events").removeEventListener(eventsBadgeListener);
    }

    @Override
    public void onClick(View v) {
        // Both back views return to the main menu. The receipts label opens the receipts screen.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                MainActivity.getInstance()._fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                break;

            case R.id.tv_event_receipts:
                // Started through the fragment's own context, whereas item clicks start activities
                // through MainActivity's instance.
                startActivity(new Intent(getActivity(), EventReceiptActivity.class));
                break;
        }
    }

    /**
     * Not cancelable, so only the merge callback or a cancelled read closes it.
     */
    private void showProgressDialog() {
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage("Please Wait...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
    }

    /**
     * Implemented inline in initView. The two data listeners invoke it after rebuilding their
     * lists.
     */
    public interface OnRequestingNewsEvent {
        void onRequestNewsAndEvents();
    }

}
