/*
 * Lists the app's screens with full and abbreviated labels.
 */
package com.lorrolia.ybsway.ui.map

/**
 * shortLabel is not unique, since StopDetail and RouteDetail both use "D", so it cannot identify a
 * tab on its own.
 */
internal enum class MainTab(val label: String, val shortLabel: String) {
    Home("Home", "H"),
    SelectStop("Stops", "S"),
    StopDetail("Stop Detail", "D"),
    Results("Results", "R"),
    TripDetail("Trip Detail", "T"),
    Lines("Bus Lines", "L"),
    RouteDetail("Route Detail", "D"),
    Map("Map", "M"),
    Saved("Saved", "*"),
    Contacts("Contacts", "C"),
    Notifications("Notifications", "!"),
    NfcChecker("NFC Checker", "N"),
    Settings("Setting", "...")
}
