/*
 * Holds one shared set of fixed strings: percent-wrapped markers, lowercase names, yes/no answers,
 * snake_case keys and English phrases for dialogs, buttons and settings. Every member is a
 * read-only val on a single object, so callers read them as UiStrings.name. Because none is
 * declared const, each read goes through a property getter, and none can be used as an annotation
 * argument.
 */
package com.brivanor.hms.alpha.Model.Constants

/**
 * Kotlin creates this object once, on first access, and sets all of these values during that
 * single initialization.
 */
object UiStrings{
    val parent = "Parent"

    //structure
    val mainItemMode = "%MAINITEMMODE%"
    val saveInIndoor = "%SAVEININDOOR%"
    val saveInOutdoor = "%SAVEINOUTDOOR%"
    val subItemMode = "%SUBITEMMODE%"
    val end = "%END%"

    //SpecialNames
    val indoor = "indoor"
    val outdoor = "outdoor"
    val subitem = "subitem"
    val none = "none"
    val count = "count"
    val folder = "Folder"
    val file = "File"
    val controller = "Controller"
    val demo = "demo"
    val music = "Music"

    //Response
    val yes = "yes"
    val no = "no"

    //strings
    val failedToFindIpAddress = "failed_to_find_ip_address"
    val unableToConnectToDevice = "unable_to_connect_to_device"
    val doYouWantToOpenDemoMode = "do_you_want_to_open_demo_mode"
    val setIpAddress = "set_ip_address"
    val getIpAddress = "get_ip_address"
    val findingIpAddressAutomatically = "finding_ip_address_automatically"
    val getCategories = "get_categories"
    val getCategoriesFromServer = "get_categories_from_server"
    val changeKey = "change_key"
    val setExchangeKey = "set_exchange_key"
    /**
     * From here to the end, the values are English phrases in title or sentence case, ready to
     * show as they are.
     */
    val setPhoneNumber = "Set Phone Number"
    val controlls = "Controlls"
    val moveToCentral = "Move To Central"
    val moveToLocal = "Move To Local"
    /**
     * Three literals are joined with plus signs and separated by two newline characters, so the
     * text shows as three lines with no trailing newline.
     */
    val welcomePhrase = "Hello and welcome to Northbridge Application\n" +
            "You can interact with Northbridge device through this app\n" +
            "There are some small steps you should take before you use the app"
    val ifYouHaveDeviceAddress = "If you have device address input it here, otherwise click End"
    val letsGo = "Let's Go"
    val endIt = "End"
    val Password = "Password"
    val TV = "TV"
    val dvd = "DVD"
    val cooler = "COOLER"
    val failedToGetCategories = "Failed To Get Categories"
    val pleaseChooseTheRemoteType = "Please Choose The Remote Type"
    val pleaseInputRemoteInfo = "Please Input Remote Info"
    val pleaseInputLightingInfo = "Please Input Lighting Info"
    val remoteStation = "Remote Station"
    val remoteName = "Remote Name"
    val lightingStation = "Lighting Station"
    val lightingName = "Lighting Name"
    val whatDoYouWantToDo = "What do you want to do with this item?"
    val edit = "Edit"
    val delete = "Delete"
    val wifiSettings = "Wifi Settings"
    val secSetting = "Security Settings"
    val changePassword = "Change Password"
    val changeAppPassword = "Change App Password"
    val setLanguage = "Set Language"
    val generalSetting = "General Settings"
    val cancel = "Cancel"
    val ok = "OK"
    val learnMode = "Learn Mode"
    val connectionError = "Connection Error"
    val dataWasSent = "Data Was Sent"
    val pleaseTouchIpFindInSetting = "Please Touch IP Find In Setting"
    val sendChargeCode = "Send Charge Code"
    val save = "Save"
    val reminderText = "Reminder text"
    val send = "Send"
    val set = "Set"
    val station = "Station"
    val retry = "Retry"
    val setting = "Setting"
    val passwordIsIncorrect = "Password Is Incorrect"
    val reloadServerAddress="Corvex Server Address"
    val ipAddressWasFound = "IP address was found"
    val bleTag = "Bluetooth Tag"
    val addBleTag = "Add Bluetooth Tag"
    val manageBleTag = "Manage Ble Tag"
    val toWhichTag = "To Which Tag?"
    val toWhichFunction = "To Which Function?"
    val controllWithTag = "Controll with Tag"
    val forWhichState = "For which state?"
    val tap = "Tap"
    val hold = "Hold"
    val on = "On"
    val off = "Off"
    val toggle = "Toggle"
    val smartHmsDeviceConfig = "SmartHMS Device Config"
    val deviceName = "Device Name"
    val deviceKey = "Device Key"
    val enterWifiCredentials = "Enter wifi credentials"
    val wifiSSID = "Wifi SSID"
    val wifiPasswd = "Wifi Password"
    val pleaseWait = "Please Wait"
    /**
     * The single quotes around the network prefix need no escaping inside a double-quoted Kotlin
     * string.
     */
    val pleaseConnectToOpenWifi = "Please connect to an open wifi starting with 'ExampleCo-' and then press OK"
    val AR="Augmented Reality"
    val undefined="Undefined"
    val function="Function"
    val makeSureYourInternetIsConnected="Make Sure Your Internet is connected"
    val inputStationNumberYouWantToConfig="Input station number you want to config"
    val yourConnectionType="Your connection type"
    val modbus="Modbus"
    val wifi="Wifi"
    val modemPass="Modem Password"
    val modemSSID="Modem SSID"
    val configDone="Config Done"
    val pleaseMakeSureToTakeBtnForThreeSec="Please first turn on your phones bluetooth then take tags button for 3 seconds and after hearing beep sound hit search"
    val search="Search"

    /**
     * Three values below are grouped apart from the rest; they cover music connection errors and
     * the password prompt and its failure message.
     */
    val errorConnectingToMusic="Error connecting to music"
    val inputPassword="Input Password"
    val passwordIncorrect="Password Incorrect"

    /**
     * The values from here to the end are prompts and actions for switching state by a temperature
     * trigger.
     */
    val thisFunctionOnlyWorksOniPhoneSixsOrHigher="This function only works on iPhone 6s or higher"
    val inputTriggerTemrature="Input Trigger Temprature"
    val changeACstateUsingTemp="Change AC state using temp"
    val turnOn="Turn On"
    val turnOff="Turn Off"
    val disableThisFunction="Disable this Function"
    val setTemprature="Set temprature"

}
