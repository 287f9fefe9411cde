/*
 * Builds the settings screen as a ListView of SettingField rows, each pairing a title, a subtitle,
 * an icon and a click action, some with an extra trailing localized string. getSettings chooses
 * the rows from the result of getIp and from whether BleTag.selected is set. Click actions open
 * input dialogs or scans that write into User.getSelectedUser() and pass the values on to Manager or
 * its connection object. Actions that change what a row shows call configSetting again, which
 * rebuilds the whole list from a fresh getSettings call.
 */
package com.brivanor.hms.alpha.Controller.Setting

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ListView
import com.brivanor.hms.alpha.Controller.Base.AlphaActivity
import com.brivanor.hms.alpha.Model.BleTag.BService
import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Model.Other.SettingField
import com.brivanor.hms.alpha.Model.Realm.BleTag
import com.brivanor.hms.alpha.Model.Realm.User
import com.brivanor.hms.alpha.Model.getIPAddress
import com.brivanor.hms.alpha.Model.ip
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Utils.getLocal
import com.brivanor.hms.alpha.View.Adapter.SettingListAdapter
import com.polidea.rxandroidble.RxBleDevice

class SettingActivity : AlphaActivity() {

    override var title: String = getLocal(UiStrings.setting)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Must follow setContentView, because configSetting looks up R.id.listview in the inflated
        // layout.
        configSetting()
    }


    /**
     * Installs a new adapter on every call instead of updating the old one, so each refresh
     * re-runs getSettings and all of its assignments.
     */
    fun configSetting() {
        val list = findViewById<ListView>(R.id.listview)
        list.adapter = SettingListAdapter(this, this.getSettings())
    }

    /**
     * Rows come in a fixed order: network rows, then password, exchange key and phone number, then
     * one BLE tag row.
     */
    fun getSettings(): ArrayList<SettingField> {
        val arr = arrayListOf<SettingField>()
        // Taken when getIp returns exactly the string it was given; this branch adds manual IP,
        // automatic IP and category rows, while the other branch adds only the category row.
        if ("HooshmandWifi".ip == "HooshmandWifi") {
            // Both branches set with_host to false, so every rebuild of the list resets it.
            User.getSelectedUser().with_host = false
            arr.add(SettingField(
                    ctx,
                    getLocal(UiStrings.setIpAddress),
                    User.getSelectedUser().address,
                    R.drawable.ipaddress,
                    {
                        // On confirm, the typed address is stored on the user and copied to
                        // Manager.bs.host before connect is called, so the connection targets the
                        // new host; a failed connection shows connectionError, and a successful
                        // one does nothing extra.
                        Manager.input(ctx, getLocal(UiStrings.setIpAddress), { inp ->
                            User.getSelectedUser().address = inp
                            Manager.bs.host = User.getSelectedUser().address
                            Manager.bs.connect({}, {
                                Manager.toast(ctx, UiStrings.connectionError)
                            }
                            )
                            // Rebuilds the list so this row's subtitle, read from
                            // User.getSelectedUser().address, shows the new value.
                            configSetting()
                        }, {

                        })
                    }, getLocal(UiStrings.wifiSettings)
            ))

            arr.add(SettingField(
                    ctx,
                    getLocal(UiStrings.getIpAddress),
                    getLocal(UiStrings.findingIpAddressAutomatically),
                    R.drawable.findip,
                    {
                        // Follows the same store, set-host, connect and refresh steps as the
                        // manual row, but the address comes from Manager.getIPAddress; if no
                        // address is found, only a failedToFindIpAddress toast is shown.
                        Manager.getIPAddress(ctx, {
                            User.getSelectedUser().address = it
                            Manager.bs.host = it
                            Manager.bs.connect({}, {
                                Manager.toast(ctx, UiStrings.connectionError)
                            }
                            )
                            configSetting()
                        }, {
                            Manager.toast(ctx, getLocal(UiStrings.failedToFindIpAddress), true)
                        }
                        )
                    })
            )
            arr.add(SettingField(ctx,
                    getLocal(UiStrings.getCategories),
                    getLocal(UiStrings.getCategoriesFromServer),
                    R.drawable.recievelist, {
                Manager.getCategory(ctx)
            }))

        } else {
            User.getSelectedUser().with_host = false
            arr.add(SettingField(ctx,
                    getLocal(UiStrings.getCategories),
                    getLocal(UiStrings.getCategoriesFromServer),
                    R.drawable.recievelist, {
                Manager.getCategory(ctx)
            }, getLocal(UiStrings.wifiSettings)))
        }

        arr.add(SettingField(
                ctx,
                getLocal(UiStrings.changePassword),
                getLocal(UiStrings.changeAppPassword),
                R.drawable.password,
                {
                    // Cancelling the dialog keeps the stored password.
                    Manager.input(ctx, getLocal(UiStrings.changeAppPassword), { inp ->
                        User.getSelectedUser().password = inp

                    }, {
                    })
                }, getLocal(UiStrings.secSetting)
        ))

        arr.add(SettingField(
                ctx,
                getLocal(UiStrings.changeKey),
                getLocal(UiStrings.setExchangeKey),
                R.drawable.changekey, {
            // The key is stored on the user and then passed to Manager.setExchangeKey; cancelling
            // leaves both unchanged, and no refresh is needed because the subtitle is fixed text.
            Manager.input(ctx, getLocal(UiStrings.setExchangeKey), { inp ->
                User.getSelectedUser().exchangeKey = inp
                Manager.exchangeKey = inp

            }, {

            })
        }))

        arr.add(SettingField(
                ctx,
                getLocal(UiStrings.setPhoneNumber),
                User.getSelectedUser().phoneNumber,
                R.drawable.simnumber, {
            // The list is rebuilt so the subtitle shows the new phone number.
            Manager.input(ctx, getLocal(UiStrings.setPhoneNumber), { inp ->
                User.getSelectedUser().phoneNumber = inp
                Manager.devicePhone = inp
                configSetting()

            }, {

            })
        }, getLocal(UiStrings.generalSetting)))

        // A selected tag gets a manage row; otherwise an add row starts a scan.
        if (BleTag.selected != null) {
            arr.add(
                    SettingField(
                            ctx, getLocal(UiStrings.manageBleTag), "", R.drawable.changekey,
                            {
                                val alertDialog = AlertDialog.Builder(ctx).create()
                                alertDialog.setMessage("Upgrade Text Here")
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "") { _, _ ->
                                }
                                alertDialog.show()

                            }
                    )
            )

        } else {
            arr.add(
                    SettingField(
                            ctx, getLocal(UiStrings.addBleTag), "", R.drawable.changekey,
                            {
                                // Only connected is overridden; on connect a toast is shown and
                                // the list is rebuilt, so the manage row appears if
                                // BleTag.selected is set by then.
                                BService.bs.scan(object : BService.ConnectionOperation {
                                    override fun connected(bleTag: BleTag, device: RxBleDevice) {
                                        Manager.toast(ctx, "با موفقیت اضافه شد")
                                        configSetting()

                                    }

                                })
                            }
                    )
            )
        }

        // The list is returned with every row built, and configSetting gives it straight to a new
        // adapter.
        return arr
    }


}
