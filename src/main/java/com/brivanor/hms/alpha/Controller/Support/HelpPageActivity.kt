/*
 * Displays one help page chosen by the Int extra "id" that HelpMainActivity sends. The number
 * selects a drawable for the backg view and a title for the label that getTitleLabel returns. Each
 * value from 1 through 8 sets both. The checks are separate ifs, but at most one can match.
 */
package com.brivanor.hms.alpha.Controller.Support

import android.os.Bundle
import android.view.View

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.R

class HelpPageActivity : AlphaActivity() {

    internal lateinit var background: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_page)
        background = findViewById(R.id.backg)
        val extras = intent.extras
        // extras!! throws if the activity is started with no extras at all. When extras exist but
        // lack "id", getInt falls back to 1, so the first page, securityhelp, is shown.
        var id = extras!!.getInt("id" , 1)
        if (id == 1){
            background.setBackgroundResource(R.drawable.securityhelp)
            // getTitleLabel()!! throws if the label is null. Every branch sets the title to a
            // literal escaped string right after setting the image.
            titleLabel!!.setText("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0645\u0646\u06cc\u062a\u06cc")
        }
        if (id == 2){
            background.setBackgroundResource(R.drawable.initialhelp)
            titleLabel!!.setText("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0648\u0644\u06cc\u0647")
        }
        if (id == 3){
            background.setBackgroundResource(R.drawable.gsmhelp)
            titleLabel!!.setText("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a gsm")
        }
        if (id == 4){
            background.setBackgroundResource(R.drawable.modemhelp)
            titleLabel!!.setText("\u0627\u062a\u0635\u0627\u0644 \u0634\u0628\u06a9\u0647")
        }
        if (id == 5){
            background.setBackgroundResource(R.drawable.deletehelp)
            titleLabel!!.setText("\u062d\u0630\u0641/\u0648\u06cc\u0631\u0627\u06cc\u0634")
        }
        if (id == 6){
            background.setBackgroundResource(R.drawable.reminderhelp)
            titleLabel!!.setText("\u06cc\u0627\u062f\u0622\u0648\u0631")
        }
        if (id == 7){
            background.setBackgroundResource(R.drawable.aboutus)
            titleLabel!!.setText("\u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0627")
        }
        if (id == 8){
            background.setBackgroundResource(R.drawable.runnerhelp)
            titleLabel!!.setText("\u06a9\u0644\u06cc\u062f \u0645\u06cc\u0627\u0646\u0628\u0631")
        }
    }
}
