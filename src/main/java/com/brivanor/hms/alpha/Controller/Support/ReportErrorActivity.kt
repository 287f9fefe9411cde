/*
 * Shows a spinner of three fixed problem types and toasts the chosen entry whenever the selection
 * changes. onCreate inflates the layout, makes the status bar translucent, binds problemTypes to
 * the spinner through an ArrayAdapter, then attaches an anonymous listener that looks the selected
 * position up in the same array.
 */
package com.brivanor.hms.alpha.Controller.Support

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.R

class ReportErrorActivity : AlphaActivity() , AdapterView.OnItemSelectedListener{

    /**
     * Order here fixes spinner positions: position 0 is the first string, and the listener indexes
     * this array directly.
     */
    internal var  problemTypes = arrayOf(
            "\u0645\u0634\u06a9\u0644 \u062f\u0631 \u0627\u062f\u06cc\u062a ",
            "\u0645\u0634\u06a9\u0644 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0622\u06cc \u067e\u06cc",
            "\u0645\u0634\u06a9\u0644 \u062f\u0631 \u0627\u062a\u0635\u0627\u0644" )

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_error)

        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)


        var sp = findViewById(R.id.spinner) as Spinner
        val adapter = ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line,problemTypes)
        // The closed spinner uses simple_dropdown_item_1line rows; the opened list uses
        // simple_spinner_dropdown_item rows.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
          sp.adapter = adapter

        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>, view: View,
                                        position: Int, id: Long) {

               // position comes from the adapter built on problemTypes, so it stays in 0..2. A
               // Spinner normally reports its initial selection too, so this toast also appears
               // once when the screen opens.
               Toast.makeText(this@ReportErrorActivity, "Entekhab shoma: " + problemTypes[position], Toast.LENGTH_SHORT).show();
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }


    }


}
