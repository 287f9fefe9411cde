/*
 * Offers three device buttons, and each one opens the Remote screen with its own integer "id"
 * extra.
 */
package com.brivanor.hms.alpha.Controller.Remote

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.R

class RemoteList : AlphaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_remote_list)

        // The mapping of view to id is fixed: tv sends 1, dvd sends 2 and cooler sends 3. The
        // three listeners differ only in that number, so adding a device means adding a view and
        // giving it an id not yet used.
        val btn1 = findViewById<View>(R.id.tv)
        val btn2 = findViewById<View>(R.id.dvd)
        val btn3 = findViewById<View>(R.id.cooler)

        btn1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@RemoteList, Remote::class.java)
                intent.putExtra("id", 1)
                // Each tap starts a new Remote activity on top of this one, and this list stays in
                // the back stack.
                startActivity(intent)
            }
        })
        btn2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@RemoteList, Remote::class.java)
                intent.putExtra("id", 2)
                startActivity(intent)
            }
        })
        btn3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@RemoteList, Remote::class.java)
                intent.putExtra("id", 3)
                startActivity(intent)
            }
        })
    }
}
