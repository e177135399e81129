/*
 * Runs the onboarding walkthrough by showing a sequence of cards that advance every five seconds
 * or on the next button, with login, start, regulations and EULA actions. onCreate shows the first
 * card, onResume starts the timer or the last-card pulse, and onPause stops both. Each shown card
 * schedules the next one through afterCardDisplayed until the last card, where the next button is
 * hidden and the start button area pulses. Login opens setup and start opens home, both through a
 * logging wrapper.
 */
package com.altenex.myfinances.walkthrough;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.safedk.android.utils.Logger;
import com.altenex.myfinances.HomeActivity;
import com.altenex.myfinances.R;
import com.altenex.myfinances.infrastructure.analytics.Analytics;
import com.altenex.myfinances.regulations.RegulationDialog;
import com.altenex.myfinances.regulations.RegulationType;
import com.altenex.myfinances.sync.setup.SetupActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WalkthroughActivity extends AppCompatActivity {

    @BindView(R.id.walkthroughCard1Image)
    ImageView cardImage;

    @BindView(R.id.walkthroughCard1Text)
    TextView cardText;

    @BindView(R.id.walkthroughStartButtonHolder)
    View startButtonHolder;

    @BindView(R.id.walkthroughCardNext)
    View nextButton;

    private Analytics analytics = new Analytics();

    /**
     * One-shot five-second timer for the current card; it is replaced each time a card is shown
     * and unsubscribed on pause or a manual next.
     */
    private Subscription autoAnimateCard;
    private WalkthroughCardDisplay cardDisplay;
    private WalkthroughCardSettings[] cardsSettings;
    /**
     * Index into cardsSettings of the card on screen; it only grows, so the walkthrough never goes
     * back.
     */
    private int currentCard = 0;
    private ValueAnimator continueAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        ButterKnife.bind(this);
        setupCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the auto-advance or the pulse for whatever card is current, which is why
        // setupCards only displays the first card without scheduling anything.
        this.afterCardDisplayed();
    }

    @Override
    protected void onPause() {
        // Both the pending timer and the endless animator are stopped so neither touches the views
        // while paused; onResume recreates them.
        stopCardAnimation();
        if (continueAnimator != null)
            continueAnimator.cancel();
        super.onPause();
    }

    private void setupCards() {
        this.cardDisplay = new WalkthroughCardDisplay(this, cardImage, cardText);

        WalkthroughCards cards = new WalkthroughCards();
        cardsSettings = cards.getCardsSettings();

        cardDisplay.display(cardsSettings[currentCard]);
    }

    @OnClick(R.id.walkthroughLoginButton)
    void onLoginClick() {
        analytics.walkthroughLoginButton();

        Intent intent = new Intent(this, SetupActivity.class);
        safedk_WalkthroughActivity_startActivity(this, intent);
    }

    @OnClick(R.id.walkthroughStartButton)
    void onStartClick() {
        analytics.walkthroughStartButton();

        Intent intent = new Intent(this, HomeActivity.class);
        safedk_WalkthroughActivity_startActivity(this, intent);
    }

    @OnClick(R.id.walkthroughCardNext)
    void onNext(){
        analytics.walkthroughCardNext();

        // Cancels the pending timer first, otherwise it could still fire after this manual step
        // and skip a card.
        stopCardAnimation();

        // On the last card next behaves exactly like start and opens home.
        if(isLastCard()){
            onStartClick();
            return;
        }

        displayNextCard();
    }

    /**
     * Shared by the timer and the next button; callers must ensure the current card is not the
     * last, or the index runs past the array.
     */
    private void displayNextCard() {
        currentCard += 1;
        cardDisplay.display(cardsSettings[currentCard]);
        afterCardDisplayed();
    }

    private void afterCardDisplayed(){
        if(isLastCard()){
            nextButton.setVisibility(View.GONE);
            animateContinueButton();
        }
        else
            autoAnimateCard();
    }

    private void animateContinueButton() {
        // Alpha goes from 1.0 to 0.7 over one second, reverses, and repeats forever, so the holder
        // pulses until onPause cancels it.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.7f);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            //Update Button
            float animatedFloat = (float) animation.getAnimatedValue();
            startButtonHolder.setAlpha(animatedFloat);
        });
        continueAnimator = animator;
        animator.start();
    }

    private boolean isLastCard() {
        // With three cards the last index is 2, so this is true once currentCard reaches 2.
        return currentCard >= (cardsSettings.length - 1);
    }

    private void autoAnimateCard() {
        // The timer emits once on a background scheduler; observeOn moves displayNextCard onto the
        // main thread, where the views may be touched.
        autoAnimateCard = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> displayNextCard());
    }

    private void stopCardAnimation(){
        if(autoAnimateCard != null && !autoAnimateCard.isUnsubscribed())
            autoAnimateCard.unsubscribe();
    }

    @OnClick(R.id.walkthroughRegulations)
    void onRegulationsClick() {
        analytics.walkthroughRegulations();

        RegulationDialog dialog = new RegulationDialog(RegulationType.Regulation);
        dialog.show(this, R.string.setup_accept_regulations_label);
    }

    @OnClick(R.id.walkthroughEula)
    void onEulaClick() {
        analytics.walkthroughEula();

        RegulationDialog dialog = new RegulationDialog(RegulationType.Eula);
        dialog.show(this, R.string.eula);
    }

    // Logs the call through SafeDK, then starts the activity unless the intent is null
    public static void safedk_WalkthroughActivity_startActivity(WalkthroughActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/altenex/myfinances/walkthrough/WalkthroughActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
