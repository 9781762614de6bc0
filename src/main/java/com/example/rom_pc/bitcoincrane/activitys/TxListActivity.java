/*
 * Transaction history screen for one wallet. instantiate packs the wallet model as a Serializable
 * and the transaction list as bytes; onCreate unpacks both and passes them to the presenter. The
 * presenter then calls back with the list, the title count or an error. A scroll listener reports
 * the first visible row and scroll delta to the presenter, which decides when to show the
 * scroll-to-top button.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.TxAdapter;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.TxInfo;
import com.example.rom_pc.bitcoincrane.mvp.presenter.TxListPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.TxListView;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.List;

public class TxListActivity extends BaseNavigationBarActivity implements TxListView {

    /**
     * Extra key for the serialized transaction list.
     */
    public static final String TX_LIST_EX = "tx_list_ex";
    /**
     * Extra key for the wallet model.
     */
    public static final String WALLET_MODEL_EX = "wallet_model_ex";

    private RecyclerView listTx;
    private TxAdapter adapter;
    private View viewEmpty;
    private LinearLayoutManager layoutManager;
    private View btnUpConteiner;
    private View btnUp;
    private TxListPresenter presenter = new TxListPresenter();

    public static Intent instantiate(
            Context context, WalletModel walletModel, List<TxInfo> txList){

        Intent intent = new Intent(context, TxListActivity.class);
        intent.putExtra(WALLET_MODEL_EX, walletModel);
        // The list is stored as bytes from Utils.toByte; onCreate reverses this with
        // Utils.toObject.
        intent.putExtra(TX_LIST_EX, Utils.toByte(txList));
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_list);
        setupNavigationBar();
        presenter.onCreate(this);

        listTx = findViewById(R.id.listTx);
        viewEmpty = findViewById(R.id.view_empty);
        btnUpConteiner = findViewById(R.id.btn_up_conteiner);
        btnUp = findViewById(R.id.btn_up);

        layoutManager = new LinearLayoutManager(this);
        listTx.setLayoutManager(layoutManager);
        // Tells the RecyclerView that content changes do not alter its size, so it can skip
        // relayout.
        listTx.setHasFixedSize(true);
        adapter = new TxAdapter();
        listTx.setAdapter(adapter);

        listTx.addOnScrollListener(createListener());
        // onListBtnUp takes Object, so the method reference fits the listener's View parameter.
        btnUp.setOnClickListener(this::onListBtnUp);

        WalletModel walletModel = (WalletModel)getIntent().getSerializableExtra(WALLET_MODEL_EX);

        // Unchecked cast; it holds only for bytes written by instantiate.
        List<TxInfo> list = (List<TxInfo>) Utils.toObject(getIntent().getByteArrayExtra(TX_LIST_EX));
        presenter.init(walletModel, list);
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar supportActionBar) {
        supportActionBar.setElevation(10);
        // The base class setup is not called here; only the shadow and the up arrow are set.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default back transition with a fade.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tx_list, menu);
        forceMenuToShowIcons(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Share is handled here; any other item returns false and is not consumed.
            case R.id.item_share:
                shareAppInfo();
                return true;
        }
        return false;
    }

    @Override
    public void onSetList(WalletModel walletModel, List<TxInfo> list) {
        // The wallet is set before the list so rows bind with the right wallet.
        adapter.setWalletModel(walletModel);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        // Errors reuse the empty-state view.
        viewEmpty.setVisibility(View.VISIBLE);
    }

    private @NonNull RecyclerView.OnScrollListener createListener() {
        return  new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling toward later rows, e.g. position 15 with dy 30
                // while moving down the list.
                int position = layoutManager.findFirstVisibleItemPosition();
                presenter.scrollContriler(position, dy);
            }
        };

    }

    public void onListBtnUp(Object view) {
        // Scrolls smoothly back to the first transaction.
        listTx.smoothScrollToPosition(0);
    }

    @Override
    public void showBtnUp() {
        // Toggles the container, not the button, so the whole holder appears or disappears.
        btnUpConteiner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBtnUp() {
        btnUpConteiner.setVisibility(View.GONE);
    }

    @Override
    public void setTitleCountTx(int countTx) {
        // With count 12 the title becomes the history label followed by " (12)".
        setTitle(String.format("%s (%s)", getString(R.string.all_transaction_history), countTx));
    }

    @Override
    public Context getContext() {
        return this;
    }
}
