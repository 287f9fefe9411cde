/*
 * Base activity that, on creation, stores itself as ctx and as the ctx of Manager.bs and
 * Manager.mc, then puts title into an optional title label once a layout resource is set. When
 * main is true, it registers HockeyApp update checks on creation and crash checks on each resume.
 * It unregisters the update manager on pause and on destroy. Subclasses opt in by overriding main.
 */
package com.brivanor.hms.alpha.Controller.Base

import android.content.Context
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.View.BrivanorTextView

import net.hockeyapp.android.CrashManager
import net.hockeyapp.android.UpdateManager

abstract class AlphaActivity : AppCompatActivity() {
    lateinit var ctx: Context
    open val main: Boolean = false
    open lateinit var binding: ViewDataBinding
    open var title = ""
    open var titleLabel: BrivanorTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ctx = this
        Manager.bs.ctx = this
        Manager.mc.ctx = this
        super.onCreate(savedInstanceState)

        if(main){checkForUpdates()}
    }

    /**
     * Only this layout-ID overload calls viewLoaded, so title must be set before it runs; later
     * changes to title do not reach the label.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        viewLoaded()
    }

    fun viewLoaded()
    {
        // The layout may not contain a title label
        titleLabel = findViewById(R.id.titleLabel) as? BrivanorTextView

        titleLabel?.text = title
    }

    /**
     * Takes a View to match a click-handler signature; it just closes the activity.
     */
    fun back (v:View)
    {
        finish()
    }

    override fun onResume() {
        super.onResume()

        if(main){checkForCrashes()}
    }

    override fun onPause() {
        super.onPause()

        if(main){unregisterManagers()}
    }

    override fun onDestroy() {
        super.onDestroy()

        if(main){unregisterManagers()}
    }

    private fun checkForCrashes() {
        CrashManager.register(this);
    }

    private fun checkForUpdates() {
            UpdateManager.register(this);
    }

    private fun unregisterManagers() {
        UpdateManager.unregister();
    }
}
