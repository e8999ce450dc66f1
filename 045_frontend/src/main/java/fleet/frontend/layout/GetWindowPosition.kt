package fleet.frontend.layout

/** The position of this window on screen (see [windowPosition]); throws if the window has none. */
fun WindowEntity.getWindowPosition(): WindowPosition = windowPosition
