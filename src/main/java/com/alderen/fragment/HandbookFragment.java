/*
 * Shows the saved school's handbook files as a list read live from the Firebase database, plus
 * shortcuts to school settings, inviting a friend and the pro shop. initView wires the views and
 * then starts getHandbook. Its value listener rebuilds and re-sorts the whole list on every change
 * and opens a tapped file in PDFActivity. The listener is held in a field so onDestroyView can
 * detach it.
 */
package com.alderen.fragment;

import android.content.Intent;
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
import com.google.firebase.database.ValueEventListener;
import com.alderen.AppController;
import com.alderen.MainActivity;
import com.alderen.PDFActivity;
import com.alderen.R;
import com.alderen.SchoolSettingsActivity;
import com.alderen.adapter.HandbookAdapter;
import com.alderen.helper.PrefManager;
import com.alderen.model.Handbook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class HandbookFragment extends Fragment implements View.OnClickListener {
    public static final String FRAG_TAG = HandbookFragment.class.getName();

    private ImageView ivHome;
    private TextView tvToolbarTitle;

    TextView tvBack;
    ImageView ivBack;

    LinearLayout llHandbook;

    private RecyclerView rvHandbook;
    HandbookAdapter handbookAdapter;

    LinearLayout llChangeSchool;
    LinearLayout llInviteFriend;
    LinearLayout llProshop;

    private String school_id;
    /**
     * Kept so onDestroyView detaches the same object; addValueEventListener returns the listener
     * it was given.
     */
    private ValueEventListener handbookListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hanbook, container, false);

        // Opening this screen resets the stored resources counter to 0.
        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.KEY_RESOURCES_COUNTER", 0);

        // The saved school id, used as the exact-match filter on the handbook query.
        school_id = PrefManager.getInstance(MainActivity.getInstance()).getString("com.alderen.tkt.SAVED_SCHOOL");
        initView(view);

        return view;
    }

    private void initView(View rootView) {
        tvToolbarTitle =  rootView.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getResources().getString(R.string.school_handbook));

        tvBack = rootView.findViewById(R.id.tv_back);
        ivBack = rootView.findViewById(R.id.iv_back);
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        llHandbook = rootView.findViewById(R.id.ll_no_resources);

        rvHandbook = rootView.findViewById(R.id.rv_handbook);

        LinearLayoutManager llmResources = new LinearLayoutManager(MainActivity.getInstance());
        llmResources.setOrientation(LinearLayoutManager.VERTICAL);
        rvHandbook.setLayoutManager(llmResources);

        llChangeSchool = rootView.findViewById(R.id.ll_handbook_change_school);
        llInviteFriend = rootView.findViewById(R.id.ll_handbook_invite_friend);
        llProshop = rootView.findViewById(R.id.ll_handbook_proshop);

        llChangeSchool.setOnClickListener(this);
        llInviteFriend.setOnClickListener(this);
        llProshop.setOnClickListener(this);

        // Called last, after every view that the data callback touches has been found.
        getHandbook();
    }

    private void getHandbook() {
        // Filters on the server by exact school_id match. The listener stays attached until the
        // view is destroyed, so each change rebuilds the whole list.
        handbookListener = AppController.getFBDatabaseReference().child("files").child("handbook").orderByChild("school_id").equalTo(school_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snp) {
                List<Handbook> handbookList = new ArrayList<>();
                for (DataSnapshot postSnapshot: snp.getChildren()) {
                    // created_at uses a plain cast, while the other fields use
                    // getValue(String.class). Each gives null when the child is absent.
                    String created_at = (String) postSnapshot.child("created_at").getValue();
                    String file_url = postSnapshot.child("file_url").getValue(String.class);
                    String file_name = postSnapshot.child("file_name").getValue(String.class);
                    String organization_id = postSnapshot.child("organization_id").getValue(String.class);
                    String title = postSnapshot.child("title").getValue(String.class);
                    String updated_at = postSnapshot.child("updated_at").getValue(String.class);

                    Handbook item  = new Handbook(created_at, file_url, file_name, organization_id, title, updated_at);
                    handbookList.add(item);
                }

                // Starts in the empty state. A read with no files leaves it shown and leaves any
                // earlier adapter in place but hidden.
                llHandbook.setVisibility(View.VISIBLE);
                rvHandbook.setVisibility(View.GONE);

                if (handbookList.size() > 0) {
                    llHandbook.setVisibility(View.GONE);
                    rvHandbook.setVisibility(View.VISIBLE);

                    // Most recently updated first
                    Collections.sort(handbookList, new Comparator<Handbook>() {
                        @Override
                        public int compare(Handbook n1, Handbook n2) {
                            // Compares updatedAt as text with the order reversed, so the larger
                            // string sorts first. This follows time order only when all values
                            // share one zero-padded format.
                            return n2.getUpdatedAt().compareTo(n1.getUpdatedAt());
                        }
                    });

                    // A new adapter is built on each update, using the hosting activity as its
                    // context.
                    handbookAdapter = new HandbookAdapter(getActivity(), handbookList);
                    handbookAdapter.SetOnItemClickListener(new HandbookAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, Handbook handbook) {
                            // Stores the sub-screen flag before leaving for the PDF viewer.
                            PrefManager.getInstance(MainActivity.getInstance()).save("IS_ON_APP_SUB_SCREEN", true);
                            Intent intent = new Intent(MainActivity.getInstance(), PDFActivity.class);
                            intent.putExtra(PDFActivity.KEY_DOCUMENT_URL, handbook.getFileUrl());
                            intent.putExtra(PDFActivity.KEY_DOCUMENT_TITLE, handbook.getTitle());
                            intent.putExtra(PDFActivity.KEY_DOCUMENT_NAME, handbook.getFileName());
                            MainActivity.getInstance().startActivity(intent);
                        }
                    });

                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(handbookAdapter);
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                    // The list is shown as ScaleIn(AlphaIn(handbookAdapter)).
                    rvHandbook.setAdapter(scaleInAnimationAdapter);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only logs, and the list keeps whatever it last showed.
                System.out.println("Failed to read value." + databaseError.toException());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing it at the location also removes it from the school_id query there.
        AppController.getFBDatabaseReference().child("files").child("handbook").removeEventListener(handbookListener);
    }

    @Override
    public void onClick(View v) {
        // Back views return to the main menu. Of the three shortcut rows, one opens an activity
        // and two replace this fragment with another.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                MainActivity.getInstance()._fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                break;

            case R.id.ll_handbook_change_school:
                // Only the settings shortcut, which starts another activity, stores the sub-screen
                // flag. The other two just switch fragments.
                PrefManager.getInstance(MainActivity.getInstance()).save("IS_ON_APP_SUB_SCREEN", true);
                startActivity(new Intent(MainActivity.getInstance(), SchoolSettingsActivity.class));
                break;

            case R.id.ll_handbook_invite_friend:
                MainActivity.getInstance()._fragmentManager.switchTo(InviteFragment.class, null, 0, 0);
                break;

            case R.id.ll_handbook_proshop:
                MainActivity.getInstance()._fragmentManager.switchTo(ProShopFragment.class, null, 0, 0);
                break;
        }
    }
}
