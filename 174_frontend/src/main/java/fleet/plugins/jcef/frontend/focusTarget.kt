package fleet.plugins.jcef.frontend

/**
 * The browser that holds the keyboard focus, if any; a browser view clears it when it loses the focus.
 */
internal var focusTarget: FleetJcefBrowserAdaptor? = null
