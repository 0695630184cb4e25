/*
 * Base for tests that run the app's network jobs against a ServerStandIn. Before each test the
 * server is started and its address is put in the f4c.server system property; after each test the
 * server is stopped and the property is cleared. Subclasses reach the server through the server
 * field. Jobs run to their end through await, which turns an Rx Observable into its list of values
 * or a thrown error, and through awaitError, which returns the error's message. registerAndLogIn
 * chains ModelUserManager's register and login through await.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.os.Looper;

import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.models.newwork.request.Login;
import com.f4c.host.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in, points the app at it (f4c.server) and waits for the app's answers. */
public abstract class ServerJobTest {
    protected ServerStandIn server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new ServerStandIn();
        System.setProperty("f4c.server", server.start(0));
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("f4c.server");
    }

    protected Observable<Boolean> logIn(String username, String password) {
        Login login = new Login();
        login.setUsername(username);
        login.setPasswd(password);
        return ModelUserManager.loginForData(context, login);
    }

    /** Registers and logs in a user, whose profile then gets a height and weight. */
    protected User registerAndLogIn(String username) throws Throwable {
        await(ModelUserManager.registerWithPin(context, username, "secret1", ServerStandIn.DEFAULT_PIN));
        await(logIn(username, "secret1"));
        // Height and weight are written back through UserInfoServer, so later reads of the login
        // user see them.
        User user = DBUserApi.getLoginUser(context);
        user.setHeight(170);
        user.setWeight(65f);
        new UserInfoServer(context).storeInfo(user);
        return user;
    }

    /** Subscribes on the main thread and idles the main looper until the observable ends; returns its values. */
    protected static <T> List<T> await(Observable<T> observable) throws Throwable {
        final List<T> values = new ArrayList<>();
        // Atomic holders, since the Observable may call back from another thread while this one
        // loops.
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean();
        // An error and completion both end the wait; the error is kept and rethrown after the
        // loop.
        observable.subscribe(values::add, e -> {
            error.set(e);
            done.set(true);
        }, () -> done.set(true));
        // Wall-clock deadline of 30 s; once it passes without an answer, the loop fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (!done.get()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Idling the main looper runs any work the job posted to the main thread, and the 5 ms
            // sleep gives background threads time between idles.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (error.get() != null) {
            throw error.get();
        }
        return values;
    }

    /** The message of the error the observable ends with. */
    protected static String awaitError(Observable<?> observable) throws Throwable {
        try {
            await(observable);
        } catch (Throwable e) {
            return e.getMessage();
        }
        // Reached only when the observable completes without an error.
        throw new AssertionError("no error");
    }
}
