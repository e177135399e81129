/*
 * Sends screen views and named events to Firebase Analytics through a single instance. Each public
 * method maps one UI action to a fixed event name, with a parameter bundle where one is needed.
 * Every event goes through the private log method.
 */
package com.altenex.myfinances.infrastructure.analytics

import android.app.Activity
import android.os.Bundle

import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics
import com.altenex.myfinances.system.MyFinancesApp

class Analytics {

    /**
     * The instance is built from the application singleton, so the app must already be created
     * before this class is constructed.
     */
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(MyFinancesApp.instance)

    fun screen(activity: Activity, screenName: String?) {
        // With a null screen name, nothing is recorded.
        screenName ?: return
        firebaseAnalytics.setCurrentScreen(activity, screenName, null)
    }


    //Walkthrough

    fun walkthroughLoginButton() {
        log("walkthrough_login_button", bundleOf())
    }

    fun walkthroughStartButton() {
        log("walkthrough_start_button", bundleOf())
    }

    fun walkthroughCardNext() {
        log("walkthrough_card_next", bundleOf())
    }

    fun walkthroughRegulations() {
        log("walkthrough_regulations", bundleOf())
    }

    fun walkthroughEula() {
        log("walkthrough_eula", bundleOf())
    }


    // Operations

    fun addOperation() {
        log("add_operation", bundleOf())
    }

    fun editOperation() {
        log("edit_operation", bundleOf())
    }

    //Transfers

    fun addTransfer() {
        log("add_transfer", bundleOf())
    }

    //Standing Order

    fun standingOrder() {
        // Standing orders are recorded under the event name add_template.
        log("add_template", bundleOf())
    }

    /**
     * Drawer
     */
	fun expandAccountsInDrawer() {
		log("expand_accounts_in_drawer", bundleOf())
	}
	
	/**
	 * Offers
     */
    fun showOffer(purchaseType: String) {
        // The purchase type travels as the item_category parameter of the OfferPresented event.
        log("OfferPresented", bundleOf("item_category" to purchaseType))
    }

    /**
     * Common functions
     */
    private fun log(name: String, bundle: Bundle) {
        firebaseAnalytics.logEvent(
                name,
                bundle
        )
    }

	fun settingsPreferenceChanged(key: String) {
		// Every preference change shares one event name, and the changed key is sent as pref_name.
		log("settings_preference_changed", bundleOf(
				"pref_name" to key
		))
	}
}
