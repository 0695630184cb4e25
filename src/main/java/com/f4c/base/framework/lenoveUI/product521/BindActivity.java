/*
 * Scans for supported Bluetooth LE wristbands, lists them strongest signal first, and connects and
 * binds to the one the user taps, or offers a firmware update when the device advertises mode 1.
 * onCreate builds the views, adapter and listeners, listens for adapter state broadcasts, and
 * fires a manual pull-to-refresh one second later. Each refresh empties mProducts and scanDivice
 * and starts a scan whose results go through addNewDevice into the adapter. A tap leads either to
 * showConnectDialog, which runs connect, bind and commit under a 30 s timeout and then opens
 * MainActivity, or to forceToOTA and gotoOTA. List state is changed on the main thread through
 * observeOn or runOnUiThread.
 */
package com.f4c.base.framework.lenoveUI.product521;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleDevice;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.main.widget.RefreshableView;
import com.f4c.base.framework.lenoveUI.setting.ConectionHelpActivity;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.bluetooth.BroadcastInfo;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.VersionServer;
import com.f4c.base.framework.ota.nodic.DfuActivity;
import com.f4c.base.framework.ota.suota.DeviceActivity;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.AdapterViewItemClickEvent;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.litesuits.bluetooth.utils.BluetoothUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class BindActivity extends BaseActivity {
    /**
     * Action of the broadcast that complate sends just before opening MainActivity after a
     * successful bind.
     */
    public static final String ACTION_TIP = "action_tip";
    /**
     * Intent extra key that onCreate reads into fromUserInfo, falling back to 0 when the extra is
     * absent.
     */
    public static String FROM_WHERE = "from_where_data";
    private Button scan_btn;
    /**
     * Used only to post the first automatic refresh, one second after creation.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the pending mTimeOutRun; the bind chain removes it when binding emits or fails.
     */
    private Handler mTimeOutHandler = new Handler();
    /**
     * The running connect-and-bind chain, kept so the timeout runnable can unsubscribe it.
     */
    private Subscription bindSubscription;
    /**
     * Subscription to adapter state broadcasts; onDestroy unsubscribes it.
     */
    private Subscription stateSubscription;
    /**
     * Addresses already seen in the current scan round, used to drop repeat results and to decide
     * whether the help dialog appears; refresh and the connect dialog's dismissal both empty it.
     */
    private List<String> scanDivice = new ArrayList<String>();
    private RefreshableView refreshable_view;

    private ListView mListView;
    /**
     * Backing list of MyListAdapter, re-sorted by RSSI after each insert, so click positions refer
     * to this current order.
     */
    private List<P> mProducts;
    private MyListAdapter myListAdapter;
    private ImageView imageView_refresh;
    private ImageView image_icon;
    private TextView text_tip_title;
    private TextView text_tip_content;
    /**
     * Recreated on every connect attempt; kept in a field so the bind chain's callbacks can cancel
     * it.
     */
    private Runnable mTimeOutRun;
    //用来标识界面的来源
    private int fromUserInfo;
    private ImageView iv_animation;

    @Override
    public void setView() {
        setContentView(R.layout.activity_band);
    }

    /**
     * Assigned in onCreate before any listener runs; its adapter's enabled state decides whether a
     * scan may start.
     */
    BluetoothManager mBluetoothManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBluetoothManager = (BluetoothManager)
                getSystemService(Context.BLUETOOTH_SERVICE);
        fromUserInfo = getIntent().getIntExtra(FROM_WHERE, 0);

        // initView must run first, because startBind sets the adapter on mListView and setListener
        // uses the views and the adapter.
        initView();
        startBind();
        setListener();

        // Each adapter state change that finds the adapter enabled starts a 25 s scan. This is how
        // scanning resumes after a refresh asked the user to switch Bluetooth on.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        Observable<Intent> stepObservable = RxBroadcast.fromBroadcast(this, filter);
        // The map step only runs side effects; its Void result is discarded by the empty
        // subscribe().
        stateSubscription = stepObservable.map(new Func1<Intent, Void>()
        {
            @Override
            public Void call(Intent intent)
            {
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
                {
                    LogUtil.i(intent.getAction() + "state = " + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1));

                    // Once the adapter is on, a scan is started from this broadcast. It runs for
                    // 25000 ms, and its errors are swallowed by the empty error handler.
                    if (mBluetoothManager.getAdapter().isEnabled())
                    {
                        BleManager.instance(BindActivity.this).scanForSupportDevice(25000, Producter.getSupportDevice(), null, true).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(
                                        bleDevice -> BindActivity.this.addNewDevice(bleDevice),
                                        error -> {
                                        }
                                );
                    }
                }
                return null;
            }
        }).subscribe();

        // The first scan goes through the refresh listener, so it gets the same list clearing,
        // checks and animation as a user pull.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                refreshable_view.refreshManual();
            }
        }, 1000);


    }

    /**
     * True when the GPS provider is on, or on any version below Android 6.0, where this check
     * never blocks a scan.
     */
    private boolean checkGps()
    {

        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

    }

    private void initView()
    {
        scan_btn = (Button) findViewById(R.id.scan_again);
        refreshable_view = (RefreshableView) findViewById(R.id.refreshable_view);
        // The refresh view's speed is set before setListener registers the refresh listener.
        refreshable_view.setSpeed(.25f);//下拉加载的快慢
        mListView = (ListView) findViewById(R.id.list_view);
        iv_animation = (ImageView) findViewById(R.id.iv_animation);
        mProducts = new ArrayList<>();
        // Raises the scan button in its parent's drawing order so it stays visible over the other
        // views.
        scan_btn.bringToFront();
    }


    /**
     * The indicator fades from 30% to full opacity while sliding right by six times its own width,
     * repeating every 2 s. It stops only when clearAnimation runs at scan end or on an aborted
     * refresh.
     */
    private void startAnimation()
    {
        // false makes each child animation keep its own interpolator rather than sharing one set
        // on the set.
        AnimationSet set = new AnimationSet(false);

        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        aa.setRepeatCount(Animation.INFINITE);

        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 6.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        ta.setDuration(2000);
        ta.setRepeatCount(Animation.INFINITE);

        set.addAnimation(aa);
        set.addAnimation(ta);
        iv_animation.startAnimation(set);
    }

    /**
     * Picks a product picture from the first four characters of the lowercased name, or the whole
     * name if it is shorter. "B521xyz" gives "b521" and the b521_1 image, "R23abc" gives "r23a"
     * and also b521_1, and "b522" reuses b502_1. A null name leaves the view's current image in
     * place.
     */
    private void setBandImage(String productorname, ImageView iv)
    {
        if (productorname != null)
        {
            String name;
            if (productorname.length() < 4)
            {
                // A name shorter than four characters is used in full.
                name = productorname.substring(0, productorname.length());
            } else
            {
                name = productorname.substring(0, 4);
            }
            if (name.toLowerCase().contains("b521") || name.toLowerCase().contains("r23"))
            {
                iv.setImageResource(R.drawable.b521_1);
            } else if (name.toLowerCase().contains("b522"))
            {
                iv.setImageResource(R.drawable.b502_1);
            } else if (name.toLowerCase().contains("b502"))
            {
                iv.setImageResource(R.drawable.b502_1);
            } else if (name.toLowerCase().contains("b103"))
            {
                iv.setImageResource(R.drawable.b103_1);
            } else if (name.toLowerCase().contains("wave"))
            {
                iv.setImageResource(R.drawable.small_band);
            } else
            {
                iv.setImageResource(R.drawable.small_band);
            }
        }
    }

    /**
     * Only attaches the list adapter; the actual binding happens in showConnectDialog when an item
     * is tapped.
     */
    private void startBind()
    {
        myListAdapter = new MyListAdapter();
        mListView.setAdapter(myListAdapter);
    }

    /**
     * Results, including the location settings screen opened with request code 0, go only to the
     * superclass, so no scan restarts when the user returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy()
    {
        // Stops the adapter state broadcasts so no new 25 s scan starts after the activity is
        // gone.
        if (stateSubscription != null && !stateSubscription.isUnsubscribed())
        {
            stateSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Connects to the tapped device (10 s), binds it (10 s), then on success opens MainActivity
     * and commits the MAC. A 30 s timeout runnable covers the whole attempt. The dialog cannot be
     * cancelled by touch or back, so only success, an error or the timeout closes it.
     */
    private void showConnectDialog(final int position)
    {
        final Dialog ad = new AlertDialog.Builder(BindActivity.this).create();
        ad.setCanceledOnTouchOutside(false);

        // Every dismissal, whether from success, error or timeout, empties the list and the seen
        // addresses and shows the scan button again, so the user has to rescan before trying
        // another device.
        ad.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                mProducts.clear();
                scanDivice.removeAll(scanDivice);//更新list的时候将蓝牙地址列表清空
                myListAdapter.notifyDataSetChanged();
                scan_btn.setVisibility(View.VISIBLE);
            }
        });
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Consumes the first back press so the dialog is not cancelled while connecting;
                // repeated events fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                {
                    return true;
                } else
                {
                    return false; // 默认返回 false
                }
            }
        };
        ad.setOnKeyListener(keylistener);

        // The content is set on the window after show(), replacing the default alert layout. The
        // views are kept in fields so connected() can switch the dialog to its connected state.
        if (!ad.isShowing())
        {
            ad.show();
            final View layout = LayoutInflater.from(this).inflate(R.layout.layout_bind_dialog, null);
            ad.getWindow().setContentView(layout);

            // Fixes the dialog at 320 x 200 dp, converted to pixels for this screen.
            ad.getWindow().setLayout(DensityUtil.dip2px(BindActivity.this, 320), DensityUtil.dip2px(BindActivity.this, 200));
            imageView_refresh = (ImageView) layout.findViewById(R.id.imageView_refresh);
            image_icon = (ImageView) layout.findViewById(R.id.iv_bind_icon);
            text_tip_title = (TextView) layout.findViewById(R.id.bind_tip_title);
            text_tip_content = (TextView) layout.findViewById(R.id.bind_tip_content);
            //载入动画  
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.matta_0);
            LinearInterpolator interpolator = new LinearInterpolator();  //设置加速器：设置动画是均匀改变的   
            animation.setInterpolator(interpolator);
            imageView_refresh.startAnimation(animation);
        }


        // position comes from the click and must still match mProducts. The list is only emptied
        // on dismissal, so it is unchanged here.
        final P p = mProducts.get(position);

        final BleServer bleServer = BleServer.getBleInstance(BindActivity.this, p.name);

        LogUtil.i("begin to connect " + p.mac);
        // Describes the device to store on bind: the advertised name, the manufacturer derived
        // from that name, and the MAC shown in the list.
        final BtDev dev = new BtDev();
        dev.setProductorname(p.name);
        dev.setProductor(Producter.deviceTypeToManufacturer(p.name));
        dev.setMac(p.mac);
        // Connects directly to the stored MAC without a new scan, with a 10 s limit. Each
        // connection emission is followed by a bind.
        bindSubscription = bleServer.connectToMacWithoutScan(p.mac, 10_000, true).
                observeOn(AndroidSchedulers.mainThread()).
                doOnNext(new Action1<Boolean>()
                {
                    @Override
                    public void call(Boolean aBoolean)
                    {
                        // For "FitbandF8" the dialog keeps its spinner until binding completes;
                        // every other name switches to the connected tips as soon as the link is
                        // up.
                        if (!"FitbandF8".equalsIgnoreCase(p.name))
                        {
                            connected(p.name);

                        }


                    }
                }).concatMap(new Func1<Boolean, Observable<Boolean>>()
        {
            @Override
            public Observable<Boolean> call(Boolean aBoolean)
            {
                // concatMap makes the bind start only after the connection emitted, and keeps the
                // order of the results.
                return bleServer.bindToCurrentDevice(10_000, dev);
            }
        }).doOnNext(new Action1<Boolean>()
        {
            @Override
            public void call(Boolean aBoolean)
            {
                // A bind emission means the attempt finished in time, so the 30 s timeout must not
                // fire afterwards.
                mTimeOutHandler.removeCallbacks(mTimeOutRun);
            }
        }).
                observeOn(AndroidSchedulers.mainThread()).doOnError(new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                // Dismissing also triggers the onDismiss listener, which empties the device list.
                if (ad.isShowing()) ad.dismiss();
            }
        }).doOnError(new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                mTimeOutHandler.removeCallbacks(mTimeOutRun);
            }
        }).doOnError(new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                Log.i("showConnectDialog", "showConnectDialog: " + throwable.getMessage());

                // The toast appears only when the error message is part of the please_confirm
                // text. For example, a message equal to that resource text is shown, and any other
                // error is only logged here.
                if (getString(R.string.please_confirm).contains(throwable.getMessage()))
                {
                    ToastUtil.longShow(BindActivity.this, throwable.getMessage());
                }
                // For "FitbandF8" a failed bind is rolled back: auto-connect is turned off, the
                // link dropped, the stored main device unbound and the BleServer instance
                // released.
                if ("FitbandF8".equals(dev.getProductorname()))
                {
                    BleManager.instance(BindActivity.this).setAutoConnect(false, null);
                    BleServer.getBleInstance(BindActivity.this).disConnect();
                    BtDev btDev = DBDeviceApi.getMainDevice(BindActivity.this);
                    DBDeviceApi.unBindDevice(BindActivity.this, btDev);
                    BleServer.releaseInstance();
                }
            }
        }).
                onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>()
                {
                    @Override
                    public Observable<? extends Boolean> call(Throwable throwable)
                    {
                        // Any error becomes a single value: true if a main device is already
                        // stored, false otherwise. For example, an error after the device was
                        // written to the database still yields true and goes on to MainActivity.
                        return Observable.just(DBDeviceApi.getMainDevice(BindActivity.this) != null);
                    }
                }).doOnNext(new Action1<Boolean>()
        {
            @Override
            public void call(Boolean aBoolean)
            {
                // The dialog closes on every value that gets here, successful or recovered.
                ad.dismiss();


            }
        }).
                filter(new Func1<Boolean, Boolean>()
                {
                    @Override
                    public Boolean call(Boolean aBoolean)
                    {
                        // Only true values continue, so a failed bind with no stored device ends
                        // the chain after the dialog closes.
                        return aBoolean;
                    }
                }).
                        doOnNext(new Action1<Boolean>()
                        {
                            @Override
                            public void call(Boolean aBoolean)
                            {
                                // Runs before the MAC commit, so the main screen opens without
                                // waiting for it.
                                complate();

                            }
                        }).concatMap(new Func1<Boolean, Observable<Boolean>>()
        {
            @Override
            public Observable<Boolean> call(Boolean aBoolean)
            {
                // Its result and errors are handled by SubscriberErrorCatch.
                return ModelSettingManager.commitMac(BindActivity.this, null, null);
            }
        }).subscribe(new SubscriberErrorCatch());

        // Fires if nothing cancelled it within 30 s. It stops the chain, closes the dialog, shows
        // the timeout toast and, for "FitbandF8", runs the same rollback as the error path.
        mTimeOutRun = new Runnable()
        {
            @Override
            public void run()
            {
                if (bindSubscription != null && !bindSubscription.isUnsubscribed())
                {
                    bindSubscription.unsubscribe();
                }
                ad.dismiss();
                ToastUtil.longShow(BindActivity.this, BindActivity.this.getResources().getString(R.string.desay_time_out));
                if ("FitbandF8".equals(dev.getProductorname()))
                {
                    BleManager.instance(BindActivity.this).setAutoConnect(false, null);
                    BleServer.getBleInstance(BindActivity.this).disConnect();
                    BtDev btDev = DBDeviceApi.getMainDevice(BindActivity.this);
                    if (btDev != null)
                        DBDeviceApi.unBindDevice(BindActivity.this, btDev);
                    BleServer.releaseInstance();
                }
            }
        };
        // 30 s is longer than the 10 s connect and 10 s bind limits together, so normally the
        // chain's own timeouts end the attempt first.
        mTimeOutHandler.postDelayed(mTimeOutRun, 30_000);
    }

    /**
     * Shown when a scan ends with no device seen. The content text opens ConectionHelpActivity;
     * the back text only closes the dialog.
     */
    private void showHelpDialog()
    {
        final Dialog dialog = new AlertDialog.Builder(this).create();

        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing())
        {
            dialog.show();
            final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_help, null);

            dialog.getWindow().setContentView(layout);

            // The same 320 dp width as the connect dialog, but 240 dp tall.
            dialog.getWindow().setLayout(DensityUtil.dip2px(BindActivity.this, 320), DensityUtil.dip2px(this, 240));

            TextView dialogContent = (TextView) layout.findViewById(R.id.dialog_help_content);
            TextView dialogBack = (TextView) layout.findViewById(R.id.dialog_help_back);

            dialogContent.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(BindActivity.this, ConectionHelpActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialogBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });


        }
    }

    /**
     * Every back key press is consumed, so the screen can be left only through the ib_back button
     * wired in setListener.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Sorts strongest signal first by parsing the RSSI strings. compare(-70, -40) returns -40 -
     * (-70) = 30, so -40 comes before -70.
     */
    public class order implements Comparator<P>
    {

        @Override
        public int compare(P lhs, P rhs)
        {
            return Integer.valueOf(rhs.getRssi()) - Integer.valueOf(lhs.getRssi());
        }
    }

    //   检查新设备是否存在 如果存在则不加入list
    final void addNewDevice(BleDevice device)
    {
        // A null device is ignored. A device passes only if its scan address is not yet in
        // scanDivice; the address is then recorded before the second check against rows already
        // shown.
        if (device != null)
        {
            boolean isRepeat = false;
            for (String address : scanDivice)
            {
                if (address.equals(device.getDevice().getAddress()))
                {
                    isRepeat = true;
                }
            }
            if (!isRepeat)
            {
                scanDivice.add(device.getDevice().getAddress());
            } else
            {
                return;
            }


            for (P p : mProducts)
            {
                if (p.mac.equals(device.getDevice().getAddress()))
                {
                    return;
                }
            }

            P p = new P();
            // Name and mode come from the parsed advertising record. For mode 1 devices the MAC is
            // also taken from that record instead of the scan address.
            BroadcastInfo mBroadcastInfo = BleTools.analysisBroadcastData(device.getRecord());
            p.name = mBroadcastInfo.getDeviceName();
            p.mode = mBroadcastInfo.getDeviceMode();
            if (device.getMode() == 1)
            {
                p.mac = mBroadcastInfo.getDeviceAddress();
            } else
            {
                p.mac = device.getDevice().getAddress();
            }
            // Stored as text; the comparator and the adapter parse it back to an int.
            p.rssi = String.valueOf(device.getRssi());
            mProducts.add(p);
            // Sorting after each insert keeps the strongest device at the top while the scan is
            // still running.
            Collections.sort(mProducts, new order());
            myListAdapter.notifyDataSetChanged();


        }

    }

    /**
     * 连接成功后显示蒙版
     */
    private void connected(String device_name)
    {
        // Uses the dialog views that showConnectDialog stored, so it must only run while that
        // dialog is set up. It replaces the spinner with the icon and shows different tips for the
        // B10 family.
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        image_icon.setVisibility(View.VISIBLE);
        text_tip_title.setText(R.string.bind_tips_title2);

        if (Producter.isB10Set(device_name))
        {
            text_tip_content.setText(R.string.bind_tips_content3);
        } else
        {
            text_tip_content.setText(R.string.bind_tips_content2);
        }
    }

    /**
     * 绑定成功后发送提示广播并跳转到主界面
     */
    private void complate()
    {
        // Sends ACTION_TIP and then opens MainActivity; this activity is not finished here.
        LogUtil.i("bind onCompleted ");

        Intent intent1 = new Intent(ACTION_TIP);
        sendBroadcast(intent1);
        Intent intent = new Intent(BindActivity.this, MainActivity.class);

        startActivity(intent);
    }


    /**
     * One scanned row. rssi must parse as an int, and mode 1 routes the row to the firmware update
     * prompt instead of binding.
     */
    class P
    {
        public String name;
        public String mac;
        public String rssi;
        public Integer mode;

        public String getRssi()
        {
            return rssi;
        }
    }

    /**
     * Wires the scan button, the back button, pull-to-refresh and list taps. The scan button and
     * the automatic start both go through the same refresh path.
     */
    private void setListener()
    {
        RxView.clicks(scan_btn).subscribe(aVoid -> refreshable_view.refreshManual());
        RxView.clicks(findViewById(R.id.ib_back)).
                subscribe(aVoid -> finish());


        /**
         * 下拉刷新时重新扫描设备
         */

        refreshable_view.setOnRefreshListener(new RefreshableView.PullToRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The refresh callback may not arrive on the main thread, and the list, adapter
                // and views must be changed there.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        scan_btn.setVisibility(View.GONE);
                        // Both lists are emptied before any check, so even an aborted refresh
                        // leaves an empty list.
                        mProducts.clear();
                        scanDivice.removeAll(scanDivice);//更新list的时候将蓝牙地址列表清空
                        myListAdapter.notifyDataSetChanged();
                        // Exactly one branch runs. With Bluetooth off it asks to enable it and
                        // stops, and the state broadcast from onCreate later starts a scan.
                        // Without location on Android 6.0 and later it shows the GPS dialog.
                        // Otherwise it scans.
                        if (!mBluetoothManager.getAdapter().isEnabled())
                        {
                            BluetoothUtil.enableBluetooth(BindActivity.this, 1000);
                            scan_btn.setVisibility(View.VISIBLE);
                            iv_animation.clearAnimation();
                            refreshable_view.finishRefreshing();
                        } else if (!checkGps())
                        {
                            showGpsDialog();
                            iv_animation.clearAnimation();
                            refreshable_view.finishRefreshing();
                            scan_btn.setVisibility(View.VISIBLE);
                        } else
                        {


                            //开始动画
                            startAnimation();
                            refreshable_view.updateStateMessage(getString(R.string.serch) + "...");
                            // A 10 s scan for the supported device types; each result goes through
                            // addNewDevice on the main thread.
                            BleManager.
                                    instance(BindActivity.this).
                                    scanForSupportDevice(10000, Producter.getSupportDevice(), null, true).
                                    observeOn(AndroidSchedulers.mainThread()).
                                    doOnNext(new Action1<BleDevice>()
                                    {
                                        @Override
                                        public void call(BleDevice bleDevice)
                                        {
                                            addNewDevice(bleDevice);
                                        }
                                    }).
                                    doOnError(new Action1<Throwable>()
                                    {
                                        @Override
                                        public void call(Throwable throwable)
                                        {
                                            refreshable_view.finishRefreshing();
                                            iv_animation.clearAnimation();
                                            // The help dialog appears only when no address was
                                            // recorded during this round, whether the scan ended
                                            // normally or with an error.
                                            if (scanDivice.size() < 1)
                                            {
                                                scan_btn.setVisibility(View.VISIBLE);
                                                showHelpDialog();
                                            }
                                        }
                                    }).
                                    doOnCompleted(new Action0()
                                    {
                                        @Override
                                        public void call()
                                        {
                                            refreshable_view.finishRefreshing();
                                            iv_animation.clearAnimation();
                                            if (scanDivice.size() < 1)
                                            {
                                                scan_btn.setVisibility(View.VISIBLE);
                                                showHelpDialog();
                                            }
                                        }
                                    }).subscribe(new SubscriberErrorCatch());
                        }

                    }
                });

            }
        }, 1);

        /**
         * listview的点击效果 通过RxJava实现
         */
        RxAdapterView.itemClickEvents(mListView).
                map(new Func1<AdapterViewItemClickEvent, Integer>()
                {
                    @Override
                    public Integer call(AdapterViewItemClickEvent event)
                    {
                        // Maps the click to the row position, which indexes mProducts directly.
                        return event.position();
                    }
                }).
                doOnNext(new Action1<Integer>()
                {
                    @Override
                    public void call(Integer integer)
                    {
                        //OTA模式的设备先提示升级，否则连接绑定

                        if (mProducts.get(integer).mode == 1)
                        {
                            // Devices advertising mode 1 are offered a firmware update instead of
                            // a bind.
                            forceToOTA(integer);
                        } else
                        {
                            showConnectDialog(integer);
                        }

                    }
                }).subscribe(new SubscriberErrorCatch());
    }


    /**
     * Reuses the update dialog layout with a one-line list holding the GPS hint. Done opens the
     * system location settings; cancel only closes the dialog.
     */
    private void showGpsDialog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final AlertDialog alertDialog = builder.create();

        alertDialog.setCanceledOnTouchOutside(false);

        if (!alertDialog.isShowing())
        {
            alertDialog.show();

            final View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_updata, null);

            Window window = alertDialog.getWindow();
            window.setContentView(layout);
            window.setLayout(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 250));

            BaseTextView baseTextView = (BaseTextView) layout.findViewById(R.id.title);
            baseTextView.setText(getString(R.string.gps_tip_title));

            ListView listView = (ListView) layout.findViewById(R.id.list_view);
            RelativeLayout rl_cancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout) layout.findViewById(R.id.rl_done);
            rl_cancel.setOnClickListener(v -> alertDialog.dismiss());
            rl_done.setOnClickListener(v ->
            {
                //提示用户打开gps
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
                alertDialog.dismiss();
            });
            // The hint is shown as a single list item using the layout_upgrade_textview row
            // layout.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);
            adapter.add(getString(R.string.gps_tip_content));
            listView.setAdapter(adapter);
        }

    }

    /**
     * Asks for confirmation first; only the positive button calls gotoOTA, with the row's name and
     * MAC read when the dialog was built.
     */
    private void forceToOTA(final Integer position)
    {
        final P p = mProducts.get(position);
        AlertDialog alertDialog = new AlertDialog.Builder(BindActivity.this)
                .setTitle(getString(R.string.firmware_update))
                .setMessage(getString(R.string.message_content_ota))
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        gotoOTA(p.name,
                                p.mac
                        );

                    }
                }).create();
        alertDialog.show();
    }

    /**
     * With a null name nothing happens. Otherwise it fetches the latest version for the logged-in
     * user and the manufacturer derived from the name, then reads the stored version record to get
     * the firmware file path. The B52 family goes to DfuActivity; the B10 family goes to
     * DeviceActivity only with a 17-character MAC; other names do nothing.
     */
    private void gotoOTA(final String productName, final String productMac)
    {
        LogUtil.e("gotoOTA, productName = " + productName + ",productMac = " + productMac);
        if (productName != null)
        {
            try
            {
                // A SQLException here is caught by the outer catch, and no update starts.
                final User user = DBUserApi.getLoginUser(this);
                final VersionServer versionServer = new VersionServer(this);
                Observable.just(true)
                        .concatMap(new Func1<Boolean, Observable<? extends Boolean>>()
                        {
                            @Override
                            public Observable<? extends Boolean> call(Boolean aBoolean)
                            {
                                return ModelSettingManager.fetchLatestVersion(BindActivity.this, user.getId(), Producter.deviceTypeToManufacturer(productName));
                            }
                        })
                        .map(new Func1<Boolean, String>()
                        {
                            @Override
                            public String call(Boolean aBoolean)
                            {
                                String path = null;
                                try
                                {
                                    GainEvent event = versionServer.getVersion(
                                            Producter.deviceTypeToManufacturer(productName),
                                            "02"
                                    );

                                    // A SQLException from the query leaves path null, which leads
                                    // to the failure toast below.
                                    path = event.getDatapath();
                                } catch (SQLException e)
                                {
                                    e.printStackTrace();
                                }
                                return path;
                            }
                        }).doOnNext(new Action1<String>()
                {
                    @Override
                    public void call(String path)
                    {
                        if (path == null)
                        {
                            ToastUtil.shortShow(BindActivity.this, "sorry , upgrade failed");
                        } else
                        {
                            if (Producter.isB52Set(productName))
                            {
                                Intent intent = new Intent(BindActivity.this,
                                        DfuActivity.class);
                                intent.putExtra("device_name", productName);
                                // Passes device_mode true together with the name, MAC and file
                                // path to the DFU screen.
                                intent.putExtra("device_mode", true);
                                intent.putExtra("device_mac", productMac);
                                intent.putExtra("filepath", path);
                                BindActivity.this.startActivity(intent);
                            } else if (Producter.isB10Set(productName))
                            {

                                // 17 characters is the colon-separated form, such as
                                // "AA:BB:CC:DD:EE:FF"; any other length starts nothing.
                                if (productMac.length() == 17)
                                {
                                    Intent intent = new Intent(BindActivity.this, DeviceActivity.class);
                                    intent.putExtra("device_name", productName);
                                    intent.putExtra("device_mac", productMac);
                                    intent.putExtra("filepath", path);
                                    BindActivity.this.startActivity(intent);
                                }
                            }
                        }
                    }
                }).subscribe(new SubscriberErrorCatch());

            } catch (java.sql.SQLException e)
            {
                e.printStackTrace();
            }

        }
    }


    /**
     * Returns "" unless the address has exactly 17 characters. Otherwise the last character's code
     * is lowered by one, so "00:11:22:33:44:56" becomes "00:11:22:33:44:55".
     */
    private String getRealAddress(String Address)
    {
        if (Address.length() != 17)
        {
            return "";
        } else
        {
            byte[] _byte = Address.getBytes();
            _byte[_byte.length - 1] -= 1;

            return new String(_byte);
        }
    }

    /**
     * Reads mProducts directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class MyListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mProducts.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mProducts.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder;
            // A recycled row reuses its stored Holder; a new row is inflated and its views looked
            // up once.
            if (convertView == null)
            {
                convertView = View.inflate(BindActivity.this, R.layout.bind_item, null);
                holder = new Holder();

                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv);
                holder.tv_mac = (TextView) convertView.findViewById(R.id.bind_item_content);
                holder.iv_ble_style = (ImageView) convertView.findViewById(R.id.iv_ble_style);

                convertView.setTag(holder);
            } else
            {
                holder = (Holder) convertView.getTag();
            }
            P p = mProducts.get(position);
            holder.tv_name.setText(p.name);
            holder.tv_mac.setText(p.mac);
            // Chooses the signal icon from the RSSI: above -30 gives bluetooth3, above -50
            // bluetooth2, above -75 bluetooth1, and anything lower bluetooth0. For example, -60
            // shows bluetooth1.
            if (Integer.valueOf(p.getRssi()) > -30)
            {
                holder.iv_ble_style.setImageResource(R.drawable.bluetooth3);
            } else if (Integer.valueOf(p.getRssi()) > -50)
            {
                holder.iv_ble_style.setImageResource(R.drawable.bluetooth2);
            } else if (Integer.valueOf(p.getRssi()) > -75)
            {
                holder.iv_ble_style.setImageResource(R.drawable.bluetooth1);
            } else
            {
                holder.iv_ble_style.setImageResource(R.drawable.bluetooth0);
            }

            // A null name keeps whatever image the recycled row already had.
            setBandImage(p.name, holder.iv_pic);
            return convertView;
        }

        class Holder
        {
            ImageView iv_pic;
            TextView tv_name;
            TextView tv_mac;
            ImageView iv_ble_style;
        }

    }
}
