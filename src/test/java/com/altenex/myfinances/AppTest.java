package com.altenex.myfinances;

import com.altenex.myfinances.database.DatabaseAdapter;
import com.altenex.myfinances.system.CurrencyLocale;
import com.altenex.myfinances.system.MyFinancesApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Base of the app's Robolectric tests: the app's own Application (from the manifest) runs before each
 * test; Rx work runs on the calling thread so a test sees its result; the process-wide state that the
 * app keeps (database connection, Koin, Rx plugins, Timber, cached currency) is reset after each test,
 * as a new process would start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MyFinancesApp app;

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
}
