// Stand-in for the macOS full screen event of the JDK.
package com.apple.eawt.event

import java.awt.Window
import java.util.EventObject

class FullScreenEvent(val window: Window) : EventObject(window)
