package com.altenex.myfinances;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.CurrencyLocale;
import com.altenex.myfinances.system.MyFinancesApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;
import rx.schedulers.Schedulers;
import timber.log.Timber;

import java.security.Permission;

/**
 * Base of the app's Robolectric tests: the app's own Application (from the manifest) runs before each
 * test; Rx work runs on the calling thread so a test sees its result; the process-wide state that the
 * app keeps (database connection, Koin, Rx plugins, Timber, cached currency) is reset after each test,
 * as a new process would start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MyFinancesApp app;

    /** The last started home activity's controller (to recreate it). */
    protected ActivityController<HomeActivity> controller;

    @Before
    public void setUpApp() {
        app = (MyFinancesApp) RuntimeEnvironment.getApplication();
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
        AndroidSchedulers.reset();
    }

    @After
    public void tearDownApp() {
        DatabaseAdapter.resetInstance();
        CurrencyLocale.refresh();
        GlobalContext.INSTANCE.stopKoin();
        RxJavaPlugins.getInstance().reset();
        RxJavaHooks.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
        Timber.uprootAll();
    }

    protected String string(int id, Object... args) {
        return app.getString(id, args);
    }

    /** Runs what the main thread has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher intent as a returning user (the walkthrough already seen). */
    protected HomeActivity startHome() {
        SettingsManager.setWalkthroughShown();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        HomeActivity home = controller.get();
        idle();
        return home;
    }

    /** The screen shown in the home activity's content frame. */
    protected static Fragment topFragment(HomeActivity home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content_fragment);
    }

    /** Thrown instead of ending the test JVM where the app calls System.exit. */
    protected static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Runs an action that ends the process in the app (restart, PIN cancel) and checks that it did. */
    protected static void runExpectingExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
            fail("the app did not end the process");
        } catch (ExitCalled expected) {
            // the process would end here
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
