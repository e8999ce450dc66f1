package elnovia.windowManagement.impl.skiko

import java.lang.reflect.Field
import java.lang.reflect.Method

/** The method [methodName] of the class [className] made accessible, or null when the runtime lacks it or does not open it. */
private fun accessibleMethod(className: String, methodName: String): Method? =
  runCatching {
    Class.forName(className).getDeclaredMethod(methodName).also { it.isAccessible = true }
  }.getOrNull()

/**
 * Internal methods of the JetBrains Runtime (and of AWT's X11 toolkit) looked up once by reflection;
 * each is null where the runtime lacks it or keeps it closed.
 */
internal object JbrMethods {
  /** The key strokes the desktop keeps for itself (macOS), static. */
  val GET_SYSTEM_SHORTCUTS: Method? by lazy { accessibleMethod("sun.lwawt.macosx.LWCToolkit", "getSystemShortcuts") }

  /** The running X11 window manager, static. */
  val GET_WINDOW_MANAGER: Method? by lazy { accessibleMethod("sun.awt.X11.XWM", "getWM") }

  /** The _NET_WM protocol of a window manager from [GET_WINDOW_MANAGER]. */
  val GET_X_NET_PROTOCOL: Method? by lazy { accessibleMethod("sun.awt.X11.XWM", "getNETProtocol") }

  /** The name the window manager gives itself, from a protocol of [GET_X_NET_PROTOCOL]. */
  val GET_X_NET_WINDOW_MANAGER_NAME: Method? by lazy { accessibleMethod("sun.awt.X11.XNETProtocol", "getWMName") }
}

/** Internal constants of the JetBrains Runtime looked up once by reflection; null where the runtime lacks them. */
internal object JbrConstants {
  /** The name of the root pane client property that sets a window's appearance (light or dark) on macOS. */
  val CLIENT_PROPERTY_WINDOW_APPEARANCE: Field? by lazy {
    runCatching {
      Class.forName("sun.lwawt.macosx.CPlatformWindow").getDeclaredField("WINDOW_APPEARANCE").also { it.isAccessible = true }
    }.getOrNull()
  }
}
