/*
 * Shows the payout history: the layout is inflated and bound, and its list is given a vertical
 * layout and an adapter. Once the view exists, the payout history is requested from the API. A
 * reply hides the progress bar and shows either the empty-state text or the filled list. A failure
 * hides the progress bar and shows a network snackbar. The adapter must exist before the reply
 * arrives, and creating it in onCreateView, which runs before onViewCreated, guarantees that.
 */
package com.belredex.ezapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.PayoutItem;
import com.belredex.ezapp.ui.adapter.PayoutHistoryAdapter;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BalanceHistoryFragment extends Fragment {

    @Bind(R.id.payouts_rv)
    protected RecyclerView payoutsRv;
    @Bind(R.id.progress_bar)
    protected ProgressBar progressBar;
    @Bind(R.id.empty_tv)
    protected TextView emptyTv;

    private PayoutHistoryAdapter payoutHistoryAdapter;

    public static BalanceHistoryFragment newInstance() {
        return new BalanceHistoryFragment();
    }

    public BalanceHistoryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_history,
            container, false);

        // Binding must come before any bound field is used, because payoutsRv, progressBar and
        // emptyTv are null until this call fills them.
        ButterKnife.bind(this, view);

        payoutsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        payoutHistoryAdapter = new PayoutHistoryAdapter(getContext());
        payoutsRv.setAdapter(payoutHistoryAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request runs each time a new view is created for this fragment, so a recreated view
        // loads the history again.
        loadHistory();
    }

    private void loadHistory() {
        Api api = ApiFactory.create();
        api.getPayoutHistory(new Callback<List<PayoutItem>>() {
            @Override
            public void success(List<PayoutItem> payoutItemList, Response response) {
                progressBar.setVisibility(View.GONE);
                // With an empty list only emptyTv is made visible; payoutsRv is not made visible
                // and the adapter is left without items.
                if (payoutItemList.isEmpty()) {
                    emptyTv.setVisibility(View.VISIBLE);
                } else {
                    payoutsRv.setVisibility(View.VISIBLE);
                    payoutHistoryAdapter.setPayoutItems(payoutItemList);
                    // The adapter is given the whole list, and notifyDataSetChanged makes the
                    // RecyclerView rebind all rows from it.
                    payoutHistoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                // The snackbar uses the list view as its anchor, even though that view may not be
                // visible.
                Snackbar.make(payoutsRv, R.string.error_network, Snackbar.LENGTH_LONG).show();
            }
        });
    }

}
