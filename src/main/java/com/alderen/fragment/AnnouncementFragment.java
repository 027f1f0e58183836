/*
 * Shows the announcements for the school saved in preferences as an animated list, or an
 * empty-state layout when none match. Creating the view clears the launcher badge and resets the
 * announcement counter that FbMessagingService increments. initView wires up the toolbar and the
 * list, then getAnnouncements attaches a listener to a database query filtered by school_id. The
 * query and the listener are kept in fields so that onDestroyView can detach them. Tapping the
 * back arrow or the back text switches to MainMenuFragment.
 */
package com.alderen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.alderen.AppController;
import com.alderen.MainActivity;
import com.alderen.R;
import com.alderen.adapter.AnnouncementAdapter;
import com.alderen.helper.PrefManager;
import com.alderen.model.Announcement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AnnouncementFragment extends Fragment implements View.OnClickListener {
    public static final String FRAG_TAG = "com.alderen.fragment.AnnouncementFragment";

    private RecyclerView rvAnnouncementList;
    LinearLayout llAnnouncements;
    TextView tvBack;
    private TextView tvToolbarTitle;
    ImageView ivBack;
    private ImageView ivHome;

    AnnouncementAdapter announcementAdapter;

    private Query announcementsRef;
    private ValueEventListener announcementsListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement, container, false);

        // Both the launcher badge and the stored announcement counter are set to zero each time
        // this view is created.
        ShortcutBadger.removeCount(MainActivity.getInstance());
        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.KEY_ANNOUNCEMENT_COUNTER",0);

        initView(view);

        return view;
    }

    private void initView(View v) {
        tvBack = v.findViewById(R.id.tv_back);
        ivBack = v.findViewById(R.id.iv_back);
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        tvToolbarTitle = v.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getResources().getString(R.string.announcements));

        llAnnouncements = v.findViewById(R.id.ll_no_announcements);
        rvAnnouncementList = v.findViewById(R.id.rv_announcement_list);
        LinearLayoutManager _llm = new LinearLayoutManager(MainActivity.getInstance());
        _llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvAnnouncementList.setLayoutManager(_llm);

        getAnnouncements();
    }

    private void getAnnouncements(){
        String schoolId = PrefManager.getInstance(MainActivity.getInstance()).getString("com.alderen.tkt.SAVED_SCHOOL");

        // Only announcements whose school_id child equals the saved school id are returned.
        announcementsRef = AppController.getFBDatabaseReference().child("announcements")
                .orderByChild("school_id")
                .equalTo(schoolId);

        // This listener stays attached until the view is destroyed, so every change to a matching
        // announcement runs onDataChange again. Each run rebuilds the whole list and its adapter.
        announcementsListener = announcementsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new list is built from the full snapshot on each callback, so removed
                // announcements disappear as well.
                List<Announcement> announcements =  new ArrayList<>();

                for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                    // Fields are read as Strings; school_id is used only for filtering and is not
                    // stored in the model.
                    String created_at = (String) snapshot.child("created_at").getValue();
                    String message = (String) snapshot.child("message").getValue();
                    String organization_id = (String) snapshot.child("organization_id").getValue();
                    String title = (String) snapshot.child("title").getValue();
                    String updated_at = (String) snapshot.child("updated_at").getValue();

                    Announcement announcement = new Announcement(created_at,message,organization_id,title,updated_at);
                    announcements.add(announcement);
                }

                // Sorting is ascending by updated_at, oldest first: an announcement updated at
                // 09:00 comes before one updated at 10:00 on the same day.
                Collections.sort(announcements, new Comparator<Announcement>() {
                    @Override
                    public int compare(Announcement a1, Announcement a2) {
                        // parse reads only the leading text that fits this pattern, so any seconds
                        // after the minutes are ignored, and ties at the minute keep their
                        // snapshot order because the sort is stable.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                        // If the first parse throws, neither date is parsed and both keep the
                        // creation times of these Date objects. If only the second parse throws,
                        // date2 keeps its creation time, which is normally later than any parsed
                        // date.
                        Date date1 = new Date();
                        Date date2 = new Date();
                        try {
                            date1 = sdf.parse(String.valueOf(a1.getUpdatedAt()));
                            date2 = sdf.parse(String.valueOf(a2.getUpdatedAt()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        return date1.compareTo(date2);
                    }
                });

                // The empty state is the default and is swapped for the list only when at least
                // one announcement matched, so a list that becomes empty shows the empty state
                // again.
                llAnnouncements.setVisibility(View.VISIBLE);
                rvAnnouncementList.setVisibility(View.GONE);

                if(announcements.size() > 0){
                    llAnnouncements.setVisibility(View.GONE);
                    rvAnnouncementList.setVisibility(View.VISIBLE);
                    // Each change gets a new adapter, wrapped first in a fade-in and then in a
                    // scale-in animation adapter.
                    announcementAdapter = new AnnouncementAdapter(getActivity(), announcements);
                    AnimationAdapter animAdapter = new AlphaInAnimationAdapter(announcementAdapter);
                    AnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(animAdapter);
                    rvAnnouncementList.setAdapter(scaleAdapter);
                }
            }

            // On cancellation only the error is printed; the screen keeps whatever it last
            // displayed.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value

                System.out.println("Failed to read value."+ databaseError.toException());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here pairs with the addValueEventListener call, so no later change runs
        // onDataChange against views that no longer exist.
        announcementsRef.removeEventListener(announcementsListener);
    }

    @Override
    public void onClick(View view) {
        // Both back controls lead to the same switch to MainMenuFragment.
        switch (view.getId()){
            case R.id.iv_back:
                MainActivity.getInstance()._fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                break;
            case R.id.tv_back:
                MainActivity.getInstance()._fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                break;
        }
    }
}
