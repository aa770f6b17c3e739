/*
 * Lists PirateBayParsing search results in a RecyclerView for the title taken from the host
 * intent's "name" extra. onCreateView builds the views, makes a new static adapter and an empty
 * modelArrayList, then calls fetch, which shows the progress bar and searches the title with
 * spaces turned into plus signs. The public static instance exposes setUpAdapter, someError and
 * noData to other code. Each runs its view work on the UI thread, and setUpAdapter's first call
 * hides the progress bar. The keyboard's search action clears the list and, two seconds later,
 * searches the title followed by the typed words.
 */
package com.pridevex.torrentsearch.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.pridevex.torrentsearch.adpter.PirateBayResultAdpter;
import com.pridevex.torrentsearch.parsing.PirateBayParsing;
import com.pridevex.torrentsearch.parsing.Query;

import java.util.ArrayList;

/**
 * The adapter and its modelArrayList are static, so all instances share one result list.
 */
public class PirateBayFragment extends Fragment {
    public static PirateBayFragment instance;
    /**
     * Reassigned on every onCreateView; setUpAdapter attaches this same object rather than
     * building another.
     */
    private static PirateBayResultAdpter adapter;
    private ImageButton bt_clear;
    ProgressDialog dialog;
    private EditText et_search;
    private RecyclerView rcResult;
    TextView noData;
    /**
     * 0 until setUpAdapter first attaches the adapter, then 1 for the rest of this fragment's
     * life.
     */
    int count=0;
    public String title;
    private String value;
    RadioButton lan[]=new RadioButton[3];
    private ProgressBar progress_bar;
    boolean select[]=new boolean[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_result_pirate, container, false);
        instance = this;

        dialog=new ProgressDialog(getActivity());
        dialog.setTitle("Wait");
        dialog.setMessage("Please Wait While Fetching Data");
        adapter = new PirateBayResultAdpter(getActivity());
        noData = view.findViewById(R.id.noData);
        rcResult = view.findViewById(R.id.rcResult);
        // A "name" string extra is required; fetch calls title.replace on it.
        title = getActivity().getIntent().getStringExtra("name");
        PirateBayResultAdpter.modelArrayList = new ArrayList<>();
        TextView download_text = view.findViewById(R.id.download_text);
        download_text.setText(title);

        TextView example = view.findViewById(R.id.example);
        Log.d("SET HINT"," "+value);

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

                // Only the search key is consumed; other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    searchAction();
                    return true;
                }
                return false;
            }
        });

        // fetch declares no checked exception here, so no try block is needed.
        fetch();


        return view;
    }

    public void fetch() {


        noData.setVisibility(View.GONE);

        // Stays visible until setUpAdapter's first call, or noData or someError, hides it.
        progress_bar.setVisibility(View.VISIBLE);
        if(adapter != null) {
            PirateBayResultAdpter.modelArrayList.clear();
            adapter.notifyDataSetChanged();
        }

        PirateBayResultAdpter.modelArrayList.clear();
        adapter.notifyDataSetChanged();
        // Plus-joined query, e.g. "The Matrix" becomes "The+Matrix".
        PirateBayParsing.Search(new Query(title.replace(" ", "+")));

    }

    public void setUpAdapter() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("Count",count+"");
                // First call hides the progress bar and attaches the adapter with a vertical
                // layout. Later calls expect exactly one row appended, so 4 rows announce position
                // 3.
                if (count==0) {
                    progress_bar.setVisibility(View.GONE);

                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    rcResult.setLayoutManager(mLayoutManager);
                    rcResult.setAdapter(adapter);
                    count=1;

                } else {
                    // The new item is the last one in the list.
                    adapter.notifyItemInserted(PirateBayResultAdpter.modelArrayList.size() - 1);
                }

            }
        });

    }

    public void someError() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Already on the UI thread, so noData runs its body at once.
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

                noData.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.GONE);

            }
        });

    }

    private void searchAction(){

        // Old results are cleared and the progress bar shown before the input is checked.
        progress_bar.setVisibility(View.VISIBLE);
        PirateBayResultAdpter.modelArrayList.clear();
        adapter.notifyDataSetChanged();
        noData.setVisibility(View.GONE);
        final String query = et_search.getText().toString().trim();
        if ( !query.equals("")) {

            // Handler() posts to the UI thread's Looper, so views may be changed. "The Matrix"
            // plus "1080p" searches "The+Matrix+1080p".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    noData.setVisibility(View.GONE);

                    progress_bar.setVisibility(View.GONE);
                    PirateBayResultAdpter.modelArrayList.clear();
                    adapter.notifyDataSetChanged();
                    PirateBayParsing.Search(new Query((title+" "+query).replace(" ", "+")));
                }
            }, 2000);

        } else {
            noData.setVisibility(View.GONE);

            progress_bar.setVisibility(View.GONE);
            // Blank input repeats fetch's plain title search and shows a toast.
            PirateBayParsing.Search(new Query(title.replace(" ", "+")));
            Toast.makeText(getActivity(), "Please fill search input", Toast.LENGTH_SHORT).show();
        }

    }

    private void hideKeyboard() {
        // Without a focused view there is no window token, so the keyboard is left alone.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
