/*
 * Applies the user's chosen language to every activity built on this class. attachBaseContext
 * wraps the base context with the saved locale before the activity is set up, and onCreate then
 * starts category translation in the background.
 */
package com.altenex.myfinances.common.base

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.altenex.myfinances.businesslogic.category.services.CategoryService
import com.altenex.myfinances.businesslogic.settings.SettingsManager
import com.altenex.myfinances.settings.LocaleHelper

import rx.Completable
import rx.schedulers.Schedulers

/**
 * A base class for activities with locale changes support.
 */
open class LocalizableActivity : AppCompatActivity() {

    private val categoryService = CategoryService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on the io scheduler, and the activity neither waits for it nor observes its
        // result.
        Completable.fromAction { categoryService.translateCategories() }
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    override fun attachBaseContext(baseContext: Context) {
        val selectedLanguage = SettingsManager.getLanguage()

        // A null language or the literal marker "empty" means no choice was saved.
        if (selectedLanguage != null && selectedLanguage != "empty") {
            super.attachBaseContext(LocaleHelper.wrapBaseContext(baseContext, selectedLanguage))
        } else {
            // no language selected, keep the device locale
            super.attachBaseContext(baseContext)
        }
    }
}
