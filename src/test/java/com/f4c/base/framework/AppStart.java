/*
 * run is also the entry point every screen test uses. It prepares the device and wires the app's
 * declared services into the shadow application. It then loops: it builds each queued in-app
 * activity, delivers any service starts that activity caused, and takes the next activity the app
 * started. Binding and starting share one Service instance per class name, seeded with the
 * application's own BleService. show prints each screen and can also draw it, and texts collects
 * what a user would read on it.
 */
package com.f4c.base.framework;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.f4c.base.framework.bluetooth.BleService;
import com.f4c.host.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; surefire's default includes leave it out): runs the app under Robolectric as a phone would.
 * It starts the server stand-in and points the app at it (f4c.server), turns Bluetooth on, grants the permissions the
 * app asks for (the user's part), launches the manifest's MAIN/LAUNCHER activity and follows each activity the app
 * starts, printing its name and visible texts and saving a PNG of it under target/screens/.
 * Run it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ServerStandIn server = new ServerStandIn();
        // Port 0 lets the server pick a free port; the address it returns becomes f4c.server
        // before the app starts.
        System.setProperty("f4c.server", server.start(0));
        try {
            run(new File("target/screens"));
        } finally {
            // Stopped even when the run fails, so the port is released.
            server.stop();
        }
    }

    /** Launches the app and follows the activities it starts; returns them in order (PNGs into screens unless null). */
    public static List<Activity> run(File screens) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // BLE is reported as present and the adapter as on, matching a phone with Bluetooth
        // enabled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        if (info.requestedPermissions != null) {
            // Granted up front, as a user would accept them.
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // The app's own services run as the system would run them: created, bound and started on request.
        Map<String, Service> services = new HashMap<>();
        // The application bound BleService when it started; that one instance serves every binding.
        shadowOf(Looper.getMainLooper()).idle();
        services.put(BleService.class.getName(), ((MyApplication) app).getBleService());
        for (ServiceInfo service : info.services) {
            // Services that demand a permission are not wired.
            if (service.permission == null) {
                Service created = service(services, service.name);
                Intent bind = new Intent(app, created.getClass());
                // onBind is called once here; that binder then answers every bindService for this
                // intent.
                IBinder binder = created.onBind(bind);
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                            new ComponentName(app, service.name), binder);
                }
            }
        }
        List<Activity> shown = new ArrayList<>();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 20 screens, so an app that keeps starting activities cannot loop forever.
        while (next != null && shown.size() < 20) {
            ComponentName component = next.getComponent();
            if (component == null || !app.getPackageName().equals(component.getPackageName())) {
                // Only printed; such an intent is not followed, but the loop still goes on to the
                // next start.
                System.out.println("== (outside the app) " + next);
            } else {
                Activity activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                // Idled so work posted during setup, which may start the next activity or a
                // service, runs before the queues are read.
                shadowOf(Looper.getMainLooper()).idle();
                shown.add(activity);
                show(activity, screens, shown.size());
            }
            for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                 started = shadowOf(app).getNextStartedService()) {
                if (started.getComponent() != null) {
                    // Each queued start reaches the shared instance, so a service that is already
                    // bound gets started rather than created anew, with flags 0 and start id 1
                    // every time.
                    service(services, started.getComponent().getClassName()).onStartCommand(started, 0, 1);
                }
            }
            // Only one activity is taken per round; others stay queued for later rounds.
            next = shadowOf(app).getNextStartedActivity();
        }
        return shown;
    }

    /**
     * Creates a service by class name on first use and returns that same instance afterwards.
     */
    private static Service service(Map<String, Service> services, String name) throws Exception {
        Service service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
            services.put(name, service);
        }
        return service;
    }

    private static void show(Activity activity, File screens, int index) throws Exception {
        String name = activity.getClass().getName();
        // A screen that finished during setup, such as a start that routes on, is marked as
        // finished.
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        if (screens == null) {
            return;
        }
        // A window that was never laid out gets a 480 by 800 layout so it can be drawn.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A white fill goes behind the views, so transparent areas come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        // The index keeps the files in run order; for example, a first screen StartActivity gives
        // 01-StartActivity.png.
        File png = new File(screens, String.format("%02d-%s.png", index, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [" + png.getPath() + "]");
    }

    private static void texts(View view, List<String> texts) {
        // isShown also checks ancestors, so the whole subtree of a hidden view is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                // An empty field falls back to its hint, so empty inputs still show what they ask
                // for.
                text = ((TextView) view).getHint();
            }
            // Whitespace-only texts are dropped; the ones kept are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, depth first.
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), texts);
            }
        }
    }
}
