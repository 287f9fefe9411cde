/*
 * Holds the app's translated display text as one lookup table: a string key selects an entry, and
 * a LanguageCode inside that entry selects the text to show. Keys come in three forms: numeric
 * strings, literal phrases such as "Next" or "On", and UiStrings constants. Finding a text takes
 * two steps, first the key and then the language. Either step can come back empty, because some
 * keys are not listed and many entries give only a Persian text. Nothing else is declared here, so
 * callers read the table directly.
 */
package com.brivanor.hms.alpha.Model.Constants

import com.brivanor.hms.alpha.Utils.LanguageCode

/**
 * A Kotlin object is a single shared instance, created when it is first accessed. Every caller
 * therefore reads the same table, and the table is built once, when that first access happens.
 * Building it evaluates every pair below, so each UiStrings constant used as a key is read at that
 * moment.
 */
object LanguageStrings {
    /**
     * The table is built with hashMapOf, which adds the pairs in the order written. If two pairs
     * share a key, the later one replaces the earlier one; this matters wherever a UiStrings
     * constant might equal a literal key such as "none" or "Next". Lookups are exact and
     * case-sensitive. Iteration follows hash order, not the written order, so "31" listed before
     * "30" has no effect. Both inner and outer maps are mutable HashMaps, so entries can be
     * changed at run time through this val. A lookup like lang[key]?.get(LanguageCode.english)
     * returns null for Persian-only entries such as UiStrings.ok, so callers need a fallback.
     */
    val lang: HashMap<String, HashMap<LanguageCode, String>> = hashMapOf(
        Pair(
            "1", hashMapOf(
                Pair(LanguageCode.english, "Doors"),
                Pair(LanguageCode.persian, "درب ورودی")
            )
        ),
        Pair(
            "2", hashMapOf(
                Pair(LanguageCode.english, "Hall"),
                Pair(LanguageCode.persian, "سالن")
            )
        ),
        Pair(
            "3", hashMapOf(
                Pair(LanguageCode.english, "Kitchen"),
                Pair(LanguageCode.persian, "\u0627\u0653\u0634\u067e\u0632\u062e\u0627\u0646\u0647")
            )
        ),
        Pair(
            "4", hashMapOf(
                Pair(LanguageCode.english, "Halogen"),
                Pair(LanguageCode.persian, "\u06be\u0627\u0644\u0648\u0698\u0646")
            )
        ),
        Pair(
            "5", hashMapOf(
                Pair(LanguageCode.english, "Entry"),
                Pair(LanguageCode.persian, "ورودی")
            )
        ),
        Pair(
            "6", hashMapOf(
                Pair(LanguageCode.english, "Room"),
                Pair(LanguageCode.persian, "خواب")
            )
        ),
        Pair(
            "7", hashMapOf(
                Pair(LanguageCode.english, "Toilet"),
                Pair(LanguageCode.persian, "سرویس")
            )
        ),
        Pair(
            "8", hashMapOf(
                Pair(LanguageCode.english, "Area"),
                Pair(LanguageCode.persian, "محوطه")
            )
        ),
        Pair(
            "9", hashMapOf(
                Pair(LanguageCode.english, "Watering"),
                Pair(LanguageCode.persian, "\u0627\u0653\u0628\u06cc\u0627\u0631\u06cc")
            )
        ),
        Pair(
            "10", hashMapOf(
                Pair(LanguageCode.english, "Security"),
                Pair(LanguageCode.persian, "دزدگیر")
            )
        ),
        Pair(
            "11", hashMapOf(
                Pair(LanguageCode.english, "Gas valve"),
                Pair(LanguageCode.persian, "شیرگاز")
            )
        ),
        Pair(
            "12", hashMapOf(
                Pair(LanguageCode.english, "Alarm"),
                Pair(LanguageCode.persian, "\u0627\u0653\u0698\u06cc\u0631")
            )
        ),
        Pair(
            "13", hashMapOf(
                Pair(LanguageCode.english, "Alone"),
                Pair(LanguageCode.persian, "\u062a\u0646\u06be\u0627 \u062f\u0631 \u062e\u0627\u0646\u0647")
            )
        ),
        Pair(
            "14", hashMapOf(
                Pair(LanguageCode.english, "Guest"),
                Pair(LanguageCode.persian, "\u0645\u06be\u0645\u0627\u0646")
            )
        ),
        Pair(
            "15", hashMapOf(
                Pair(LanguageCode.english, "Tv"),
                Pair(LanguageCode.persian, "تلویزیون")
            )
        ),
        Pair(
            "16", hashMapOf(
                Pair(LanguageCode.english, "Telephoner"),
                Pair(LanguageCode.persian, "تلفن کننده")
            )
        ),
        Pair(
            "17", hashMapOf(
                Pair(LanguageCode.english, "Eco"),
                Pair(LanguageCode.persian, "لامپ اضافی")
            )
        ),
        Pair(
            "18", hashMapOf(
                Pair(LanguageCode.english, "Music"),
                Pair(LanguageCode.persian, "موزیک")
            )
        ),
        Pair(
            "19", hashMapOf(
                Pair(LanguageCode.english, "Cam"),
                Pair(LanguageCode.persian, "دوربین")
            )
        ),
        Pair(
            "20", hashMapOf(
                Pair(LanguageCode.english, "Remote"),
                Pair(LanguageCode.persian, "ریموت")
            )
        ),
        Pair(
            "21", hashMapOf(
                Pair(LanguageCode.english, "Cooling"),
                Pair(LanguageCode.persian, "سرمایش")
            )
        ),
        Pair(
            "22", hashMapOf(
                Pair(LanguageCode.english, "Cloud store"),
                Pair(LanguageCode.persian, "\u06be\u0627\u0631\u062f \u062e\u0627\u0631\u062c\u06cc")
            )
        ),
        Pair(
            "23", hashMapOf(
                Pair(LanguageCode.english, "Curtain"),
                Pair(LanguageCode.persian, "پرده برقی")
            )
        ),
        Pair(
            "24", hashMapOf(
                Pair(LanguageCode.english, "Scenario"),
                Pair(LanguageCode.persian, "سناریو")
            )
        ),
        Pair(
            "25", hashMapOf(
                Pair(LanguageCode.english, "Heating"),
                Pair(LanguageCode.persian, "گرمایش")
            )
        ),
        Pair(
            "26", hashMapOf(
                Pair(LanguageCode.english, "Freshener"),
                Pair(LanguageCode.persian, "خوشبو کننده")
            )
        ),
        Pair(
            "27", hashMapOf(
                Pair(LanguageCode.english, "Smart outlet"),
                Pair(LanguageCode.persian, "\u067e\u0631\u06cc\u0632 \u06be\u0648\u0634\u0645\u0646\u062f")
            )
        ),
        Pair(
            "28", hashMapOf(
                Pair(LanguageCode.english, "Elevator"),
                Pair(LanguageCode.persian, "\u0627\u0653\u0633\u0627\u0646\u0633\u0648\u0631")
            )
        ),
        Pair(
            "29", hashMapOf(
                Pair(LanguageCode.english, "lighting"),
                Pair(LanguageCode.persian, "نورپردازی")
            )
        ),
        Pair(
            "31", hashMapOf(
                Pair(LanguageCode.english, "View"),
                Pair(LanguageCode.persian, "نما")
            )
        ),
        Pair(
            "30", hashMapOf(
                Pair(LanguageCode.english, "Pool"),
                Pair(LanguageCode.persian, "استخر")
            )
        ),
        Pair(
            "32", hashMapOf(
                Pair(LanguageCode.english, "Unvisible Light"),
                Pair(LanguageCode.persian, "نورمخفی")
            )
        ),
        Pair(
            "33", hashMapOf(
                Pair(LanguageCode.english, "New Device"),
                Pair(LanguageCode.persian, "دستگاه جدید")
            )
        ),
        Pair(
            "52", hashMapOf(
                Pair(LanguageCode.english, "Iphone"),
                Pair(LanguageCode.persian, "آیفون")
            )
        ),
        Pair(
            UiStrings.demo, hashMapOf(
                Pair(LanguageCode.english, "Demo"),
                Pair(LanguageCode.persian, "دمو")
            )
        ),
        Pair(
            UiStrings.yes, hashMapOf(
                Pair(LanguageCode.english, "Yes"),
                Pair(LanguageCode.persian, "آره")
            )
        ),
        Pair(
            UiStrings.no, hashMapOf(
                Pair(LanguageCode.english, "No"),
                Pair(LanguageCode.persian, "نه")
            )
        ),
        Pair(
            "item", hashMapOf(
                Pair(LanguageCode.english, "Item Number"),
                Pair(LanguageCode.persian, "آیتم شماره")
            )
        ),
        Pair(
            "local-controll", hashMapOf(
                Pair(LanguageCode.english, "Local Controll"),
                Pair(LanguageCode.persian, "کنترل محلی")
            )
        ),
        Pair(
            "central-controll", hashMapOf(
                Pair(LanguageCode.english, "Central Controll"),
                Pair(LanguageCode.persian, "کنترل مرکزی")
            )
        ),
        Pair(
            "please_input_exchange_key", hashMapOf(
                Pair(LanguageCode.english, "Please Input Exchange Key"),
                Pair(LanguageCode.persian, "لطفا کلید تبادل را وارد کنید")
            )
        ),
        Pair(
            "please_input_device_ip", hashMapOf(
                Pair(LanguageCode.english, "Please Input Device IP or Cancel for finding it Automatically"),
                Pair(LanguageCode.persian, "لطفا آدرس آیپی دستگاه را وارد کنید یا برای دریافت اتوماتیک کنسل کنید")
            )
        ),
        Pair(
            "received_categories", hashMapOf(
                Pair(LanguageCode.english, "Received Categories"),
                Pair(LanguageCode.persian, "دسته بندی ها دریافت شد")
            )
        ),
        Pair(
            UiStrings.failedToGetCategories, hashMapOf(
                Pair(LanguageCode.persian, "خطا در دریافت دسته بندی ها")
            )
        ),
        Pair(
            UiStrings.failedToFindIpAddress, hashMapOf(
                Pair(LanguageCode.english, "Failed To Find IP Address"),
                Pair(LanguageCode.persian, "ناتوان در پیدا کردن آدرس آیپی")
            )
        ),
        Pair(
            UiStrings.unableToConnectToDevice, hashMapOf(
                Pair(LanguageCode.english, "Unable to connect to device"),
                Pair(LanguageCode.persian, "ناتوان در برقراری ارتباط با دستگاه")
            )
        ),
        Pair(
            UiStrings.doYouWantToOpenDemoMode, hashMapOf(
                Pair(LanguageCode.english, "Do you want to open demo mode?"),
                Pair(LanguageCode.persian, "آیا میخواهید حالت دمو رو باز کنید؟")
            )
        ),
        Pair(
            "please_select_prefered_language", hashMapOf(
                Pair(LanguageCode.english, "Please Select Prefered Language"),
                Pair(LanguageCode.persian, "لطفا زبان مورد نظر خود را انتخاب کنید")
            )
        ),
        Pair(
            UiStrings.indoor, hashMapOf(
                Pair(LanguageCode.english, "Indoor"),
                Pair(LanguageCode.persian, "داخلی")
            )
        ),
        Pair(
            UiStrings.outdoor, hashMapOf(
                Pair(LanguageCode.english, "Outdoor"),
                Pair(LanguageCode.persian, "خارجی")
            )
        ),
        Pair(
            "please_wait_for_device_to_send_categories", hashMapOf(
                Pair(LanguageCode.english, "Please wait for device to send categories"),
                Pair(LanguageCode.persian, "لطفا برای پاسخ دستگاه برای ارسال دسته بندی ها منتظر بمانید")
            )
        ),
        Pair(
            UiStrings.setIpAddress, hashMapOf(
                Pair(LanguageCode.english, "Set IP Address"),
                Pair(LanguageCode.persian, "تنظیم آدرس آیپی")
            )
        ),
        Pair(
            UiStrings.getIpAddress, hashMapOf(
                Pair(LanguageCode.english, "Get IP Address"),
                Pair(LanguageCode.persian, "دریافت آدرس آیپی")
            )
        ),
        Pair(
            UiStrings.getCategories, hashMapOf(
                Pair(LanguageCode.english, "Get Categories"),
                Pair(LanguageCode.persian, "دریافت دسته بندی ها")
            )
        ),
        Pair(
            UiStrings.findingIpAddressAutomatically, hashMapOf(
                Pair(LanguageCode.english, "Finding IP Address Automatically"),
                Pair(LanguageCode.persian, "پیدا کردن خودکار آدرس آیپی")
            )
        ),
        Pair(
            UiStrings.changeKey, hashMapOf(
                Pair(LanguageCode.english, "Change Key"),
                Pair(LanguageCode.persian, "تغییر کلید")
            )
        ),
        Pair(
            UiStrings.setExchangeKey, hashMapOf(
                Pair(LanguageCode.english, "Set Exchange Key"),
                Pair(LanguageCode.persian, "تنظیم کلید تبادل")
            )
        ),
        Pair(
            UiStrings.getCategoriesFromServer, hashMapOf(
                Pair(LanguageCode.english, "Get Categories From Server"),
                Pair(LanguageCode.persian, "دریافت دسته بندی ها از دستگاه")
            )
        ),
        Pair(
            UiStrings.controlls, hashMapOf(
                Pair(LanguageCode.english, "Controlls"),
                Pair(LanguageCode.persian, "کنترل ها")
            )
        ),
        Pair(
            UiStrings.moveToCentral, hashMapOf(
                Pair(LanguageCode.english, "Move To Central"),
                Pair(LanguageCode.persian, "انتقال به کنترل مرکزی")
            )
        ),
        Pair(
            UiStrings.moveToLocal, hashMapOf(
                Pair(LanguageCode.english, "Move To Local"),
                Pair(LanguageCode.persian, "انتقال به کنترل محلی")
            )
        ),
        Pair(
            "none", hashMapOf(
                Pair(LanguageCode.english, "Indoor"),
                Pair(LanguageCode.persian, "داخلی")
            )
        ),
        Pair(
            "Next", hashMapOf(
                Pair(LanguageCode.persian, "بعدی")
            )
        ),
        Pair(
            UiStrings.endIt, hashMapOf(
                Pair(LanguageCode.persian, "پایان")
            )
        ),
        Pair(
            UiStrings.letsGo, hashMapOf(
                Pair(LanguageCode.persian, "بزن بریم!")
            )
        ),
        Pair(
            UiStrings.setPhoneNumber, hashMapOf(
                Pair(LanguageCode.persian, "تنظیم شماره تلفن دستگاه")
            )
        ),
        Pair(
            "Please Input Phone Number", hashMapOf(
                Pair(LanguageCode.persian, "لطفا شماره تلفن دستگاه را وارد کنید")
            )
        ),
        Pair(
            UiStrings.welcomePhrase, hashMapOf(
                Pair(LanguageCode.persian, "سلام به اپلیکیشن هوشمندسازان خوش اومدید\n" +
                        "شما با استفاده از این اپلیکیشن میتونید با دستگاه هوشمند ساز ارتباط برقرار کنید\n" +
                        "اما قبل از اینکه بتونید از اپلیکیشن استفاده کنید چندتا کاره کوچیک هست که باید انجام بدید")
            )
        ),
        Pair(
            UiStrings.ifYouHaveDeviceAddress, hashMapOf(
                Pair(LanguageCode.persian, "اگر آدرس آیپی دستگاه را دارید اینجا وارد کنید و روی پایان کلیک کنید در غیر اینصورت کار شما تمومه و فقط روی پایان کلیک کنید")
            )
        ),
        Pair(
            UiStrings.Password, hashMapOf(
                Pair(LanguageCode.persian, "رمز عبور")
            )
        ),
        Pair(
            UiStrings.TV, hashMapOf(
                Pair(LanguageCode.persian, "تلویزیون")
            )
        ),
        Pair(
            UiStrings.dvd, hashMapOf(
                Pair(LanguageCode.persian, "دی وی دی")
            )
        ),
        Pair(
            UiStrings.cooler, hashMapOf(
                Pair(LanguageCode.persian, "کولر")
            )
        ),
        Pair(
            UiStrings.pleaseChooseTheRemoteType, hashMapOf(
                Pair(LanguageCode.persian, "لطفا نوع ریموت را انتخاب کنید")
            )
        ),
        Pair(
            UiStrings.pleaseInputRemoteInfo, hashMapOf(
                Pair(LanguageCode.persian, "لطفا اطلاعات ریموت را وارد کنید")
            )
        ),
        Pair(
            UiStrings.pleaseInputLightingInfo, hashMapOf(
                Pair(LanguageCode.persian, "لطفا اطلاعات نورپردازی را وارد کنید")
            )
        ),
        Pair(
            UiStrings.remoteName, hashMapOf(
                Pair(LanguageCode.persian, "نام ریموت")
            )
        ),
        Pair(
            UiStrings.remoteStation, hashMapOf(
                Pair(LanguageCode.persian, "استیشن ریموت")
            )
        ),
        Pair(
            UiStrings.delete, hashMapOf(
                Pair(LanguageCode.persian, "حذف")
            )
        ),
        Pair(
            "On", hashMapOf(
                Pair(LanguageCode.persian, "روشن")
            )
        ),
        Pair(
            "Off", hashMapOf(
                Pair(LanguageCode.persian, "خاموش")
            )
        ),
        Pair(
            UiStrings.toggle, hashMapOf(
                Pair(LanguageCode.persian, "تاگل")
            )
        ),
        Pair(
            "Enable", hashMapOf(
                Pair(LanguageCode.persian, "فعال")
            )
        ),
        Pair(
            "Disable", hashMapOf(
                Pair(LanguageCode.persian, "غیرفعال")
            )
        ),
        Pair(
            "Close", hashMapOf(
                Pair(LanguageCode.persian, "بسته")
            )
        ),
        Pair(
            "Open", hashMapOf(
                Pair(LanguageCode.persian, "باز")
            )
        ),
        Pair(
            "Spray", hashMapOf(
                Pair(LanguageCode.persian, "اسپری")
            )
        ),
        Pair(
            UiStrings.wifiSettings, hashMapOf(
                Pair(LanguageCode.persian, "تنظیمات وای فای")
            )
        ),
        Pair(
            UiStrings.secSetting, hashMapOf(
                Pair(LanguageCode.persian, "تنظیمات امنیتی")
            )
        ),
        Pair(
            UiStrings.changePassword, hashMapOf(
                Pair(LanguageCode.persian, "تغییر کلمه عبور")
            )
        ),
        Pair(
            UiStrings.changeAppPassword, hashMapOf(
                Pair(LanguageCode.persian, "تغییر کلمه عبور برنامه")
            )
        ),
        Pair(
            UiStrings.setLanguage, hashMapOf(
                Pair(LanguageCode.persian, "تنظیم زبان")
            )
        ),
        Pair(
            UiStrings.generalSetting, hashMapOf(
                Pair(LanguageCode.persian, "تنظیمات عمومی")
            )
        ),
        Pair(
            UiStrings.cancel, hashMapOf(
                Pair(LanguageCode.persian, "لغو")
            )
        ),
        Pair(
            UiStrings.ok, hashMapOf(
                Pair(LanguageCode.persian, "تایید")
            )
        ),
        Pair(
            UiStrings.learnMode, hashMapOf(
                Pair(LanguageCode.persian, "حالت لرن")
            )
        ),
        Pair(
            UiStrings.connectionError, hashMapOf(
                Pair(LanguageCode.persian, "اشکال در ارتباط")
            )
        ),
        Pair(
            UiStrings.dataWasSent, hashMapOf(
                Pair(LanguageCode.persian, "دیتا ارسال شد")
            )
        ),
        Pair(
            UiStrings.pleaseTouchIpFindInSetting, hashMapOf(
                Pair(LanguageCode.persian, "لطفا در صفحه تنظیمات دریافت آی پی را لمس کنید")
            )
        ),
        Pair(
            UiStrings.sendChargeCode, hashMapOf(
                Pair(LanguageCode.persian, "ارسال کد شارژ")
            )
        ),
        Pair(
            UiStrings.whatDoYouWantToDo, hashMapOf(
                Pair(LanguageCode.persian, "با این آیتم چه کار میخواهید انجام بدهید؟")
            )
        ),
        Pair(
            UiStrings.edit, hashMapOf(
                Pair(LanguageCode.persian, "تغییر")
            )
        ),
        Pair(
            UiStrings.save, hashMapOf(
                Pair(LanguageCode.persian, "ذخیره")
            )
        ),
        Pair(
            UiStrings.send, hashMapOf(
                Pair(LanguageCode.persian, "ارسال")
            )
        ),

        Pair(
            UiStrings.reminderText, hashMapOf(
                Pair(LanguageCode.persian, "متن یادآور")
            )
        ),
        Pair(
            UiStrings.set, hashMapOf(
                Pair(LanguageCode.persian, "تنظیم")
            )
        ),
        Pair(
            UiStrings.station, hashMapOf(
                Pair(LanguageCode.persian, "استیشن")
            )
        ),
        Pair(
            UiStrings.retry, hashMapOf(
                Pair(LanguageCode.persian, "تلاش دوباره")
            )
        ),
        Pair(
            UiStrings.setting, hashMapOf(
                Pair(LanguageCode.persian, "تنظیمات")
            )
        ),
        Pair(
            UiStrings.passwordIsIncorrect, hashMapOf(
                Pair(LanguageCode.persian, "کلمه عبور صحیح نیست")
            )
        ),
        Pair(
            UiStrings.lightingName, hashMapOf(
                Pair(LanguageCode.persian, "نام نور پردازی")
            )
        ),
        Pair(
            UiStrings.lightingStation, hashMapOf(
                Pair(LanguageCode.persian, "استیشن نورپردازی")
            )
        ),
        Pair(
            UiStrings.reloadServerAddress, hashMapOf(
                Pair(LanguageCode.persian, "آدرس سرور نمونه")
            )
        ),
        Pair(
            UiStrings.ipAddressWasFound, hashMapOf(
                Pair(LanguageCode.persian, "آدرس آیپی پیدا شد")
            )
        ),
        Pair(
            UiStrings.bleTag, hashMapOf(
                Pair(LanguageCode.persian, "تگ بلوتوثی")
            )
        ),
        Pair(
            UiStrings.addBleTag, hashMapOf(
                Pair(LanguageCode.persian, "افزودن تگ بلوتوثی")
            )
        ),
        Pair(
            UiStrings.manageBleTag, hashMapOf(
                Pair(LanguageCode.persian, "مدیریت تگ بلوتوثی")
            )
        ),
        Pair(
            UiStrings.toWhichTag, hashMapOf(
                Pair(LanguageCode.persian, "به کدام تگ؟")
            )
        ),
        Pair(
            UiStrings.toWhichFunction, hashMapOf(
                Pair(
                    LanguageCode.persian,
                    "برای کدام عملکرد " +
                            "(لطفا دقت فرمایید که بین هر تپ دکمه حداقل " +
                            "۰.۵ ثانیه فاصله زمانی بگذارید در غیر اینصورت تپ دوم و سوم شناخته نمیشود)"
                )
            )
        ),
        Pair(
            UiStrings.controllWithTag, hashMapOf(
                Pair(LanguageCode.persian, "کنترل با تگ")
            )
        ),
        Pair(
            UiStrings.forWhichState, hashMapOf(
                Pair(LanguageCode.persian, "برای کدام حالت؟")
            )
        ),
        Pair(
            UiStrings.tap, hashMapOf(
                Pair(LanguageCode.persian, "تپ")
            )
        ),
        Pair(
            UiStrings.hold, hashMapOf(
                Pair(LanguageCode.persian, "نگه داشتن")
            )
        ),
        Pair(
            UiStrings.smartHmsDeviceConfig, hashMapOf(
                Pair(LanguageCode.persian, "تنظیم دستگاه SmartHMS")
            )
        ),
        Pair(
            UiStrings.deviceName, hashMapOf(
                Pair(LanguageCode.persian, "نام دستگاه")
            )
        ),
        Pair(
            UiStrings.deviceKey, hashMapOf(
                Pair(LanguageCode.persian, "کلید دستگاه")
            )
        ),
        Pair(
            UiStrings.enterWifiCredentials, hashMapOf(
                Pair(LanguageCode.persian, "مشخصات وای فای را وارد کنید")
            )
        ),
        Pair(
            UiStrings.wifiSSID, hashMapOf(
                Pair(LanguageCode.persian, "ssid وای فای")
            )
        ),
        Pair(
            UiStrings.wifiPasswd, hashMapOf(
                Pair(LanguageCode.persian, "کلمه عبور وای فای")
            )
        ),
        Pair(
            UiStrings.pleaseWait, hashMapOf(
                Pair(LanguageCode.persian, "لطفا چند لحظه صبر کنید")
            )
        ),
        Pair(
            UiStrings.AR, hashMapOf(
                Pair(LanguageCode.persian, "واقعیت افزوده")
            )
        ),
        Pair(
            UiStrings.undefined, hashMapOf(
                Pair(LanguageCode.persian, "تعریف نشده")
            )
        ),
        Pair(
            UiStrings.function, hashMapOf(
                Pair(LanguageCode.persian, "عملکرد")
            )
        ),
        Pair(
            UiStrings.makeSureYourInternetIsConnected, hashMapOf(
                Pair(LanguageCode.persian, "از اتصال خود به اینترنت اطمینان حاصل کنید")
            )
        ),
        Pair(
            UiStrings.inputStationNumberYouWantToConfig, hashMapOf(
                Pair(LanguageCode.persian, "شماره استیشنی که می خواهید کانفیگ کنید را وارد کنید")
            )
        ),
        Pair(
            UiStrings.yourConnectionType, hashMapOf(
                Pair(LanguageCode.persian, "طریقه اتصال خود را مشخص کنید")
            )
        ),
        Pair(
            UiStrings.modbus, hashMapOf(
                Pair(LanguageCode.persian, "مودباس")
            )
        ),
        Pair(
            UiStrings.wifi, hashMapOf(
                Pair(LanguageCode.persian, "وای فای")
            )
        ),
        Pair(
            UiStrings.modemPass, hashMapOf(
                Pair(LanguageCode.persian, "پسورد مودم")
            )
        ),
        Pair(
            UiStrings.modemSSID, hashMapOf(
                Pair(LanguageCode.persian, "SSID مودم")
            )
        ),
        Pair(
            UiStrings.configDone, hashMapOf(
                Pair(LanguageCode.persian, "کانفیگ انجام شد")
            )
        ),
        Pair(
            UiStrings.pleaseMakeSureToTakeBtnForThreeSec, hashMapOf(
                Pair(
                    LanguageCode.persian,
                    "لطفا ابتدا بلوتوث گوشی خود را روشن کرده و سپس دکمه روی تگ را به مدت ۳ ثانیه نگه دارید و بعد از شنیدن صدای بیپ جستجو را بزنید"
                )
            )
        ),
        Pair(
            UiStrings.search, hashMapOf(
                Pair(LanguageCode.persian, "جستجو")
            )
        ),
        Pair(
            UiStrings.errorConnectingToMusic, hashMapOf(
                Pair(LanguageCode.persian, "خطا در اتصال به موزیک")
            )
        ),
        Pair(
            UiStrings.inputPassword, hashMapOf(
                Pair(LanguageCode.persian, "کلمه عبور را وارد کنید")
            )
        ),
        Pair(
            UiStrings.passwordIncorrect, hashMapOf(
                Pair(LanguageCode.persian, "کلمه عبور اشتباه است")
            )
        ),
        Pair(
            UiStrings.thisFunctionOnlyWorksOniPhoneSixsOrHigher, hashMapOf(
                Pair(
                    LanguageCode.persian,
                    "این عملکرد فقط روی آیفون ۶ اس به بالا با آی او اس ۱۱.۳ به بالا کار میکند"
                )
            )
        ),
        Pair(
            UiStrings.inputTriggerTemrature, hashMapOf(
                Pair(LanguageCode.persian, "دمای روشن شدن را وارد کنید")
            )
        ),
        Pair(
            UiStrings.changeACstateUsingTemp, hashMapOf(
                Pair(LanguageCode.persian, "تغییر وضعیت کولر بر اساس دما")
            )
        ),
        Pair(
            UiStrings.setTemprature, hashMapOf(
                Pair(LanguageCode.persian, "تنظیم دما")
            )
        ),
        Pair(
            UiStrings.disableThisFunction, hashMapOf(
                Pair(LanguageCode.persian, "غیر فعال کردن این عملکرد")
            )
        )
    )
}
