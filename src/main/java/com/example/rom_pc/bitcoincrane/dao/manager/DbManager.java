/*
 * Wraps one FirebaseDatabase for the app's user, payment, task, referral, wallet and portfolio
 * data. Writes are fire-and-forget setValue or removeValue calls that return before the server
 * confirms them. Reads register a single-value listener and forward its result into a subject that
 * is returned as an Observable. A PublishSubject only passes on events to observers that are
 * already subscribed when the listener fires, so callers must subscribe straight away. Nodes are
 * keyed by wallet address or user id under "users" and by user id under "us2s".
 */
package com.example.rom_pc.bitcoincrane.dao.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.example.rom_pc.bitcoincrane.dao.Click;
import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.dao.InvestCoin;
import com.example.rom_pc.bitcoincrane.dao.Pay;
import com.example.rom_pc.bitcoincrane.dao.Play;
import com.example.rom_pc.bitcoincrane.dao.User;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.dao.Vassal;
import com.example.rom_pc.bitcoincrane.dao.WalletInfo;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.network.pojo.UserPojo;
import com.example.rom_pc.bitcoincrane.utils.Cache;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DbManager {
    /**
     * A marker put into UserPojo.lastPlayTime when the partner lookup fails with a
     * NullPointerException. setupReferralCodeNet treats it as "no such partner".
     */
    public static final int ERROR_NOT_USER = -1111;
    /**
     * The upper limit on the count that getCountVassals reports.
     */
    public static final long MAX_COUNT_VASSALS = 180L;
    private FirebaseDatabase database;

    /**
     * Firebase requires setPersistenceEnabled to run before any other use of the database
     * instance. The holder class guarantees this constructor runs exactly once.
     */
    private DbManager() {
        database = FirebaseDatabase.getInstance();
        database.setPersistenceEnabled(true);
    }

    /**
     * Reads users/<wallet> once. An existing record is emitted as is. A missing one gets a new
     * User seeded with Config.INSTALL_BONUS and the current time, and that user is emitted at once
     * without waiting for the write to finish. A cancelled read or the 18-minute timeout reaches
     * the subscriber as an error, because the onErrorReturn function throws.
     */
    private Observable<User> createUser(final String myBtcWallet) {
        final PublishSubject<User> subject = PublishSubject.create();
        final DatabaseReference myRef = database.getReference("users").child(myBtcWallet);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    subject.onNext(dataSnapshot.getValue(User.class));
                    subject.onComplete();
                } else {
                    long time = System.currentTimeMillis();
                    double defMoney = Config.INSTALL_BONUS;
                    User user = new User(myBtcWallet, defMoney, time);
                    myRef.setValue(user);
                    subject.onNext(user);
                    subject.onComplete();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject.timeout(18, TimeUnit.MINUTES).onErrorReturn(throwable -> {
            throw new RuntimeException(throwable);
        });
    }

    /**
     * Loads the remote config and caches every fresh copy. If the request fails, it falls back to
     * the cached copy, and it fails with "Config null" when there is neither. combineLatest emits
     * the (config, user) pair only after both sources have produced a value.
     */
    public Observable<Pair<Config, User>> getConfigApp(final String myBtcWallet, final Context context) {
        Observable<Config> configOb = RequestsManager.getInstance().getConfig().map(Config::fromPojo)
                .doOnNext(config -> new Cache<>(Config.class, context).sava(config))
                .onErrorReturn(throwable -> new Cache<>(Config.class, context).getCache())
                .doOnNext(config -> {
                    if (config == null) throw new RuntimeException("Config null");
                });
        Observable<User> userOb = createUser(myBtcWallet);
        return Observable.combineLatest(configOb, userOb, Pair::new);
    }


    /**
     * push() creates a new child key for each call, so every play is stored as a separate record
     * under "plays".
     */
    public void playBitcoin(final String btcWallet, double money) {
        DatabaseReference ref = database.getReference("users").child(btcWallet).child("plays").push();
        Play play = new Play();
        play.setMoney(money);
        play.setDate(System.currentTimeMillis());
        ref.setValue(play);
    }

    /**
     * Overwrites the single "sumPlays" value; callers pass the full total, not an increment.
     */
    public void playSumBitcoin(String btcWallet, double money) {
        DatabaseReference ref = database.getReference("users").child(btcWallet).child("sumPlays");
        ref.setValue(money);
    }

    public void saveTime(String btcWallet, long time) {
        DatabaseReference ref = database.getReference("users").child(btcWallet).child("lastPlayTime");
        ref.setValue(time);
    }

    /**
     * The pushed key is stored into the Pay before the write, so the saved record carries its own
     * id. The root and emulator flags are written after setValue because setValue replaces the
     * whole node and would erase flags written earlier.
     */
    public void arrangePayment(String btcWallet, Pay pay, boolean root, boolean emulator) {
        DatabaseReference ref = database.getReference("users").child(btcWallet).child("pays").push();
        pay.setIdKey(ref.getKey());
        ref.setValue(pay);
        ref.child("root").setValue(root);
        ref.child("emulator").setValue(emulator);
    }

    /**
     * Returns 0 when the code was linked and 1 when it was refused. It is refused when the user
     * enters their own code or when the partner lookup ends in a NullPointerException, which
     * becomes a marker pojo. A successful link writes both directions: the user as a vassal under
     * the partner, and the partner under the user.
     */
    public Observable<Integer> setupReferralCodeNet(final String userId, final String partnerCode, final long time) {
        return RequestsManager.getInstance().findByUsrId(partnerCode).onErrorReturn(throwable -> {
            if (throwable instanceof NullPointerException) {
                UserPojo pojo = new UserPojo();
                pojo.lastPlayTime = ERROR_NOT_USER;
                return pojo;
            }
            return null;
        }).flatMap(userPojo -> {
            //Ошибки
            //1 - не ваш код
            //0 - успешно привязан код
            if (TextUtils.equals(userId, partnerCode)) {
                return Observable.just(1);
            }

            //если нет партнера
            else if (userPojo.lastPlayTime == ERROR_NOT_USER) {
                return Observable.just(1);
            }
            //если есть ставим
            else {
                Vassal vassal = new Vassal();
                vassal.setCode(userId);
                vassal.setDate(time);
                database.getReference("users").child(partnerCode).child("vassals").child(userId).setValue(vassal);
                savaPartner(userId, partnerCode, time);
                return Observable.just(0);
            }
        });
    }

    /**
     * Stores the partner's code and the link time under users/<userId>/partner. It replaces any
     * partner stored before.
     */
    private void savaPartner(String userId, String partnerCode, long time) {
        DatabaseReference ref = database.getReference("users").child(userId).child("partner");
        Vassal vassal = new Vassal();
        vassal.setCode(partnerCode);
        vassal.setDate(time);
        ref.setValue(vassal);
    }

    /**
     * Emits (true, partner) when users/<btc>/partner exists, otherwise (false, null), and then
     * completes.
     */
    public Observable<Pair<Boolean, Vassal>> getPartner(String btc) {
        final PublishSubject<Pair<Boolean, Vassal>> subject = PublishSubject.create();
        database.getReference("users").child(btc).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DataSnapshot child = dataSnapshot.child("partner");
                if (child.exists()) {
                    subject.onNext(new Pair<>(true, child.getValue(Vassal.class)));
                } else {
                    subject.onNext(new Pair<>(false, null));
                }
                subject.onComplete();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject;
    }


    /**
     * A missing lastPlayTime is emitted as 0, so callers always get a number.
     */
    public Observable<Long> getSavedTime(String btcWallet) {
        final PublishSubject<Long> subject = PublishSubject.create();
        DatabaseReference ref = database.getReference("users").child(btcWallet).child("lastPlayTime");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long aLong = dataSnapshot.getValue(Long.class);
                subject.onNext(aLong == null ? 0 : aLong);
                subject.onComplete();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject;
    }


    /**
     * Emits each stored Pay into the subject. toSortedList then gathers them once onComplete fires
     * and emits one list, newest date first. A user with no pays gets an empty list.
     */
    public Observable<List<Pay>> getHistoryPays(String btcWallet) {
        final PublishSubject<Pay> subject = PublishSubject.create();
        DatabaseReference ref = database.getReference("users").child(btcWallet);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DataSnapshot child = dataSnapshot.child("pays");
                if (child.hasChildren()) {
                    for (DataSnapshot chld : child.getChildren()) {
                        Pay value = chld.getValue(Pay.class);
                        subject.onNext(value);
                    }
                }
                subject.onComplete();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject.toSortedList((o1, o2) -> Long.compare(o2.getDate(), o1.getDate())).toObservable();
    }

    /**
     * Adds up the sums of pays whose status is 0 and emits the total truncated to a long. For
     * example, sums of 1500.7 and 200.5 give 1701.2, which is emitted as 1701.
     */
    public Observable<Long> getWithdrawnMoney(String btcWallet) {
        final PublishSubject<Long> subject = PublishSubject.create();
        DatabaseReference ref = database.getReference("users").child(btcWallet).child("pays");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                double sum = 0;
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Pay pay = child.getValue(Pay.class);
                    if (pay.getStatus() == 0) {
                        sum += pay.getSum();
                    }
                }
                subject.onNext((long) sum);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject;
    }

    public void removeTask(String btcWallet, String idTask) {
        DatabaseReference ref = database.getReference("users").child(btcWallet).child("tasks").child(idTask);
        ref.removeValue();
    }

    /**
     * Emits every child of "tasks" in the order Firebase returns them, with no sorting.
     */
    public Observable<List<UserTask>> getTasks(String btcWallet) {
        final PublishSubject<List<UserTask>> subject = PublishSubject.create();
        DatabaseReference ref = database.getReference("users").child(btcWallet).child("tasks");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<UserTask> userTasks = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    UserTask userTask = child.getValue(UserTask.class);
                    userTasks.add(userTask);
                }
                subject.onNext(userTasks);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject;
    }

    /**
     * Counts the children under "vassals" and caps the count at MAX_COUNT_VASSALS. For example,
     * 250 children are reported as 180 and 12 as 12.
     */
    public Observable<Long> getCountVassals(String myBtcWallet) {
        // Kept for the subscriber on the new thread, which may come after the answer.
        final ReplaySubject<Long> subject = ReplaySubject.create();
        DatabaseReference ref = database.getReference("users").child(myBtcWallet).child("vassals");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long children = dataSnapshot == null ? 0 : dataSnapshot.getChildrenCount();
                subject.onNext(children > MAX_COUNT_VASSALS ? MAX_COUNT_VASSALS : children);
                subject.onComplete();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
                subject.onComplete();
            }
        });
        // Subscription happens on a new thread, and results are delivered on the Android main
        // thread.
        return subject.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A holder class creates the instance lazily the first time getInstance runs, and class
     * loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        static final DbManager HOLDER_INSTANCE = new DbManager();
    }

    public static DbManager getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    /**
     * A missing btcWallet value is emitted as an empty string instead of null.
     */
    public Observable<String> getBtcWallet(String userId) {
        final PublishSubject<String> subject = PublishSubject.create();
        DatabaseReference ref = database.getReference("users").child(userId).child("btcWallet");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String btc = dataSnapshot.getValue(String.class);
                subject.onNext(btc == null ? "" : btc);
                subject.onComplete();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
                subject.onComplete();
            }
        });
        return subject;
    }

    /**
     * Reads the whole user node and sorts its tasks newest date first. Unlike getTasks, it
     * completes and emits exactly one list, which is empty when there are no tasks.
     */
    public Observable<List<UserTask>> getUserTasks(String userId) {
        final PublishSubject<UserTask> subject = PublishSubject.create();
        DatabaseReference ref = database.getReference("users").child(userId);
        ref.addListenerForSingleValueEvent(new ValueEventListener()

        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                DataSnapshot child = dataSnapshot.child("tasks");
                if (child.hasChildren()) {
                    for (DataSnapshot data : child.getChildren()) {
                        UserTask userTask = data.getValue(UserTask.class);
                        subject.onNext(userTask);
                    }

                }
                subject.onComplete();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
                subject.onComplete();
            }
        });
        return subject.toSortedList((o1, o2) -> Long.compare(o2.getDate(), o1.getDate())).toObservable();
    }

    public void saveWallet(String userId, String btcWallet) {
        DatabaseReference ref = database.getReference("users").child(userId).child("btcWallet");
        ref.setValue(btcWallet);
    }

    /**
     * Tasks are keyed by getArtificialId, so saving a task with the same id overwrites the earlier
     * one.
     */
    public void saveTask(String myBtcWallet, UserTask userTask) {
        DatabaseReference ref = database.getReference("users").child(myBtcWallet).child("tasks").child(userTask.getArtificialId());
        ref.setValue(userTask);
    }

    public void saveFirebaseToken(String myBtc, String token) {
        DatabaseReference ref = database.getReference("users").child(myBtc).child("fbtoken");
        ref.setValue(token);
    }

    /**
     * Each call pushes a new entry, so repeated calls for one wallet add duplicate queries.
     */
    public void addQueryPayment(String btcWallet) {
        DatabaseReference reference = database.getReference("queries").push();
        reference.setValue(btcWallet);
    }

    /**
     * A WalletInfo with an empty id gets a new pushed key, which is also written back into the
     * caller's object so that later calls update that entry. A WalletInfo with an id overwrites
     * the existing node.
     */
    public void addOrUpdWalletInfo(String userId, WalletInfo walletInfo) {
        if (TextUtils.isEmpty(walletInfo.getId())) {
            DatabaseReference ref = database.getReference("us2s").child(userId).child("wallets").push();
            walletInfo.setId(ref.getKey());
            ref.setValue(walletInfo);
        } else {
            DatabaseReference ref = database.getReference("us2s").child(userId).child("wallets").child(walletInfo.getId());
            ref.setValue(walletInfo);
        }
    }

    /**
     * Collects every stored WalletInfo into one list in Firebase order. It is empty when the user
     * has none.
     */
    public Observable<List<WalletInfo>> getWallets(String userId) {
        final PublishSubject<List<WalletInfo>> subject = PublishSubject.create();
        DatabaseReference ref = database.getReference("us2s").child(userId).child("wallets");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<WalletInfo> walletInfos = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    WalletInfo walletInfo = data.getValue(WalletInfo.class);
                    walletInfos.add(walletInfo);
                }
                subject.onNext(walletInfos);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject;
    }

    /**
     * The walletInfo must carry the id assigned by addOrUpdWalletInfo, because that id is the node
     * it removes.
     */
    public void removeWallet(String userId, WalletInfo walletInfo) {
        DatabaseReference ref = database.getReference("us2s").child(userId).child("wallets").child(walletInfo.getId());
        ref.removeValue();
    }

    public void saveLastClick(String userId, Click click) {
        DatabaseReference ref = database.getReference("users").child(userId).child("lastClick");
        ref.setValue(click);

    }

    /**
     * With no stored click, it emits a default Click set to timeNow with a count of 0. This
     * default is not written back to the database.
     */
    public Observable<Click> getLastClick(String userId, long timeNow) {
        final PublishSubject<Click> subject = PublishSubject.create();
        DatabaseReference ref = database.getReference("users").child(userId).child("lastClick");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Click click = dataSnapshot.getValue(Click.class);
                    subject.onNext(click);
                    subject.onComplete();
                } else {
                    Click click = new Click();
                    click.setTime(timeNow);
                    click.setCountThisDay(0L);
                    subject.onNext(click);
                    subject.onComplete();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject;
    }


    /**
     * Uses the same insert-or-update rule as addOrUpdWalletInfo, applied under "portfolio". An
     * empty id makes a new pushed key that is stored into the investCoin.
     */
    public void saveOrUpdInvestCoins(String userId, InvestCoin investCoin) {
        if (TextUtils.isEmpty(investCoin.getId())) {
            DatabaseReference ref = database.getReference("us2s").child(userId).child("portfolio").push();
            investCoin.setId(ref.getKey());
            ref.setValue(investCoin);
        } else {
            DatabaseReference ref = database.getReference("us2s").child(userId).child("portfolio").child(investCoin.getId());
            ref.setValue(investCoin);
        }
    }

    /**
     * Collects every portfolio entry into one list in Firebase order.
     */
    public Observable<List<InvestCoin>> getInvestCoins(String userId) {
        final PublishSubject<List<InvestCoin>> subject = PublishSubject.create();
        DatabaseReference ref = database.getReference("us2s").child(userId).child("portfolio");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<InvestCoin> res = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    InvestCoin investCoin = data.getValue(InvestCoin.class);
                    res.add(investCoin);
                }
                subject.onNext(res);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                subject.onError(databaseError.toException());
            }
        });
        return subject;
    }

    /**
     * Removes the node named by the coin's id, which was set when the coin was first saved.
     */
    public void removeInvestCoin(String userId, InvestCoin investCoin) {
        DatabaseReference ref = database.getReference("us2s").child(userId).child("portfolio").child(investCoin.getId());
        ref.removeValue();
    }
}
