/*
 * Menu of eight help topics. onCreate finds each LinearLayout row and gives it a click listener
 * that opens HelpPageActivity with an Int extra under the key "id". The numbers 1 to 8 are held in
 * id1 through id8. HelpPageActivity picks its background image and title by that number, so each
 * row here must stay matched with its branch there.
 */
package com.brivanor.hms.alpha.Controller.Support

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.R

class HelpMainActivity : AlphaActivity() {

    internal lateinit var amniati: LinearLayout
    internal lateinit var avalie: LinearLayout
    internal lateinit var gsm: LinearLayout
    internal lateinit var etesal: LinearLayout
    internal lateinit var Hazf: LinearLayout
    internal lateinit var yadavar: LinearLayout
    internal lateinit var darbare: LinearLayout
    internal lateinit var mianbor: LinearLayout
    /**
     * These values are the contract with HelpPageActivity, which handles exactly 1 through 8. Any
     * other number reaches none of its branches, so that page gets no image or title from it.
     */
    internal var id1 : Int = 1
    internal var id2 : Int = 2
    internal var id3 : Int = 3
    internal var id4 : Int = 4
    internal var id5 : Int = 5
    internal var id6 : Int = 6
    internal var id7 : Int = 7
    internal var id8 : Int = 8

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_main)


        // Each view id must exist in activity_help_main, because the listeners below are attached
        // to every one of these lateinit fields.
        amniati = findViewById(R.id.amniati)
        avalie = findViewById(R.id.avalie)
        gsm = findViewById(R.id.gsm)
        etesal = findViewById(R.id.etesal)
        Hazf = findViewById(R.id.hazf)
        yadavar = findViewById(R.id.yadavar)
        darbare = findViewById(R.id.darbare)
        mianbor = findViewById(R.id.mianbor)

        // Every listener builds a fresh Intent from applicationContext and differs only in the
        // number it sends. For example, tapping the gsm row sends 3, which HelpPageActivity maps
        // to the gsm help drawable.
        amniati.setOnClickListener {
            val i = Intent(applicationContext, HelpPageActivity::class.java)
            i.putExtra("id" , id1)
            startActivity(i)
        }
        avalie.setOnClickListener {
            val i = Intent(applicationContext, HelpPageActivity::class.java)
            i.putExtra("id" , id2)
            startActivity(i)
        }
        gsm.setOnClickListener {
            val i = Intent(applicationContext, HelpPageActivity::class.java)
            i.putExtra("id" , id3)
            startActivity(i)
        }
        etesal.setOnClickListener {
            val i = Intent(applicationContext, HelpPageActivity::class.java)
            i.putExtra("id" , id4)
            startActivity(i)
        }
        Hazf.setOnClickListener {
            val i = Intent(applicationContext, HelpPageActivity::class.java)
            i.putExtra("id" , id5)
            startActivity(i)
        }
        yadavar.setOnClickListener {
            val i = Intent(applicationContext, HelpPageActivity::class.java)
            i.putExtra("id" , id6)
            startActivity(i)
        }
        darbare.setOnClickListener {
            val i = Intent(applicationContext, HelpPageActivity::class.java)
            i.putExtra("id" , id7)
            startActivity(i)
        }
        mianbor.setOnClickListener {
            val i = Intent(applicationContext, HelpPageActivity::class.java)
            i.putExtra("id" , id8)
            startActivity(i)
        }
    }
}
