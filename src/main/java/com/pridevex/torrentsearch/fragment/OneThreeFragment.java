/*
 * Shows OneThreeParsing search results in a RecyclerView for the title that the host activity's
 * intent carries under "name". onCreateView binds the views, resets the adapter class's static
 * modelArrayList and calls fetch at once, which searches the title with spaces replaced by
 * hyphens. The public static instance exposes setUpAdapter, someError and noData to other code.
 * Each of these posts its view changes to the UI thread, so it may be called from a worker thread.
 * The keyboard's search action clears the results and, after two seconds, searches the title with
 * the typed words added.
 */
package com.pridevex.torrentsearch.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.digiq.torrentmoviedownloader.R;
import com.pridevex.torrentsearch.adpter.OneThreeResultAdpter;
import com.pridevex.torrentsearch.parsing.OneThreeParsing;
import com.pridevex.torrentsearch.parsing.Query;
import com.pridevex.torrentsearch.parsing.Torrent;

import java.io.IOException;
import java.util.ArrayList;

    /**
     * Rows are held in OneThreeResultAdpter.modelArrayList, a static list shared by all instances;
     * this class keeps only views and the count flag.
     */
    public class OneThreeFragment extends Fragment {
        /**
         * Points at the most recently created fragment and is never reset here; the getActivity()
         * checks in the callbacks guard against a detached one.
         */
        public static OneThreeFragment instance;
        RecyclerView rcResult;
        OneThreeResultAdpter adapter;
        TextView tvNoData;
        private EditText et_search;
        private ImageButton bt_clear;
        private String title,value;
        public static RadioButton lan[]=new RadioButton[3];
        private ProgressBar progress_bar;
        private ProgressDialog dialog;
        /**
         * Starts at 0, becomes 1 once setUpAdapter has attached the adapter, and is not reset in
         * this class, so later results are only announced as insertions.
         */
        private int count=0;
        ArrayList<Torrent> torrents;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.activity_search_result_pirate, container, false);
            tvNoData=view.findViewById(R.id.noData);
            rcResult=view.findViewById(R.id.rcResult);
            instance=this;
            dialog=new ProgressDialog(getActivity());
            dialog.setTitle("Wait");
            dialog.setMessage("Please Wait While Fetching Data");
            adapter=new OneThreeResultAdpter(getActivity());
            // A fresh list per created view; the later search paths only clear it.
            OneThreeResultAdpter.modelArrayList=new ArrayList<>();
            // Requires a "name" string extra on the host intent; a null title makes title.replace
            // in fetch throw.
            title=getActivity().getIntent().getStringExtra("name");
            TextView download_text=view.findViewById(R.id.download_text);
            download_text.setText(title);
            Log.e("Title123","Parsing Fragment "+title);
            TextView example=view.findViewById(R.id.example);

            et_search = view.findViewById(R.id.et_search);
            bt_clear = view.findViewById(R.id.bt_clear);
            progress_bar = view.findViewById(R.id.progress_bar);
            bt_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_search.setText("");
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Only the search key triggers a search; false lets other editor actions keep
                    // their default behaviour.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideKeyboard();
                        searchAction();
                        return true;
                    }
                    return false;
                }
            });

            // Loading begins while the view is built; an IOException is printed and the view is
            // returned anyway.
            try {
                fetch();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return view;
        }

        public void fetch() throws IOException {

            tvNoData.setVisibility(View.GONE);
            if (adapter != null) {
                OneThreeResultAdpter.modelArrayList.clear();
                adapter.notifyDataSetChanged();
            }
            OneThreeResultAdpter.modelArrayList.clear();
            adapter.notifyDataSetChanged();
            // Hyphen-joined query, e.g. "Star Wars" becomes "Star-Wars".
            OneThreeParsing.Search(new Query(title.replace(" ", "-")));
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void setUpAdapter() {
            if (getActivity() == null) {
                return;
            }
            // View and dialog changes must run on the UI thread; the check above skips them when
            // the fragment has no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the first call the dialog is dismissed and a new adapter replaces the
                    // non-null one from onCreateView before being attached. After that each call
                    // expects one row appended, so with 3 rows position 2 is announced.
                    if(count==0) {
                        dialog.dismiss();
                        if (adapter != null) {
                            adapter = new OneThreeResultAdpter(getActivity());
                        }
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        rcResult.setLayoutManager(mLayoutManager);
                        rcResult.setAdapter(adapter);
                        count=1;
                    }
                    else {
                        // The new item is the last one in the list.
                        adapter.notifyItemInserted(OneThreeResultAdpter.modelArrayList.size() - 1);
                    }

                }
            });

        }

        public void someError(){
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This already runs on the UI thread, so noData's runOnUiThread executes its
                    // body immediately.
                    noData();
                    progress_bar.setVisibility(View.GONE);
                }
            });

        }

        public void noData() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvNoData.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.GONE);
                }
            });

        }

        /**
         * The list is emptied and the progress bar shown before the input is read.
         */
        private void searchAction(){
            progress_bar.setVisibility(View.VISIBLE);
            OneThreeResultAdpter.modelArrayList.clear();
            adapter.notifyDataSetChanged();
            tvNoData.setVisibility(View.GONE);
            final String query = et_search.getText().toString().trim();


            if ( !query.equals("")) {

                // Handler() binds to the UI thread's Looper here, so the Runnable can change
                // views. "Star Wars" plus "4k" searches "Star-Wars-4k".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNoData.setVisibility(View.GONE);
                        progress_bar.setVisibility(View.GONE);
                        OneThreeResultAdpter.modelArrayList.clear();
                        adapter.notifyDataSetChanged();
                        OneThreeParsing.Search(new Query((title+" "+query).replace(" ", "-")));
                    }
                }, 2000);

            } else {
                tvNoData.setVisibility(View.GONE);
                progress_bar.setVisibility(View.GONE);
                // For blank input the plain title is searched with '+' between words, e.g.
                // "Star+Wars", and a toast asks for input.
                OneThreeParsing.Search(new Query(title.replace(" ", "+")));
                Toast.makeText(getActivity(), "Please fill search input", Toast.LENGTH_SHORT).show();
            }


        }
        private void hideKeyboard() {
            // No focused view means no window token, so nothing is hidden.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }
