/*
 * Shows the about-us layout, looks up the call button image and attaches a click listener to it.
 */
package com.brivanor.hms.alpha.Controller.Support

import android.os.Bundle
import android.widget.ImageView

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.R

class AboutUsActivity : AlphaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutus)
        val callbtn = findViewById<ImageView>(R.id.callbtn)
        callbtn.setOnClickListener() {
        }
    }

}
