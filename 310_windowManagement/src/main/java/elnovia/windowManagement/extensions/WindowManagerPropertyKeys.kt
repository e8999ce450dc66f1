package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ApplicationMenu
import elnovia.windowManagement.api.Clipboard
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.Screen
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import org.jetbrains.skia.paragraph.FontCollection

/** The properties of the window manager. */
object WindowManagerPropertyKeys {
  val name: PropertyKey<String, WindowManager> = PropertyKey("windowManager.name")
  /** The open windows. */
  val windows: PropertyKey<List<Window>, WindowManager> = PropertyKey("windowManager.windows")
  /** The longest time between two clicks of one multi-click, in milliseconds. */
  val multiClickInterval: PropertyKey<Long, WindowManager> = PropertyKey("windowManager.multiClickInterval")

  /** The screens of the desktop; the key of [ScreenManagerPropertyKeys.screens]. */
  val screens: PropertyKey<List<Screen>, WindowManager>
    get() = ScreenManagerPropertyKeys.screens

  /** The application's menu bar, shown on the manager's windows (on macOS in the screen's menu bar). */
  val menu: PropertyHolder.WritablePropertyKey<ApplicationMenu, WindowManager> = PropertyHolder.WritablePropertyKey("windowManager.menu")

  /** The manager's clipboard; the key of [ClipboardPropertyKeys.clipboard]. */
  val clipboard: PropertyKey<Clipboard, WindowManager>
    get() = ClipboardPropertyKeys.clipboard

  /** The image path of the application's icon in the dock or taskbar; the key [DockIconPath]. */
  val dockIconPath: PropertyHolder.WritablePropertyKey<String, WindowManager>
    get() = DockIconPath

  /** The text of the badge on the application's icon in the dock or taskbar; none while it has no value. */
  val dockBadge: PropertyHolder.WritablePropertyKey<String, WindowManager> = PropertyHolder.WritablePropertyKey("windowManager.dockBadge")

  /** The progress on the application's icon in the dock or taskbar; the key [DockProgress]. */
  val dockProgress: PropertyHolder.WritablePropertyKey<Double, WindowManager>
    get() = DockProgress

  /** Whether keys are named by the key codes of the layer the held modifiers select rather than of the base layer. */
  val useKeyCodesFromModifierLayers: PropertyHolder.WritablePropertyKey<Boolean, WindowManager> =
    PropertyHolder.WritablePropertyKey("windowManager.useKeyCodesFromModifierLayers")

  /** Whether a key press that nothing handled and that typed nothing beeps. */
  val shouldBeepForUnhandledEvent: PropertyHolder.WritablePropertyKey<Boolean, WindowManager> =
    PropertyHolder.WritablePropertyKey("windowManager.shouldBeepForUnhandledEvent")

  /** The font collection text is shaped with: the system fonts and the registered asset fonts. */
  val fontCollection: PropertyKey<FontCollection, WindowManager> = PropertyKey("windowManager.fontCollection")

  /** The paths of the font files registered with [registerAssetFont]. */
  val registeredAssetFontPaths: PropertyKey<Set<String>, WindowManager> = PropertyKey("windowManager.registeredAssetFontPaths")

  /** The font families the window manager can draw with. */
  val availableFontFamilies: PropertyKey<Set<String>, WindowManager> = PropertyKey("windowManager.availableFontFamilies")
}

/** The open windows; none when the manager does not list them. */
val WindowManager.windows: List<Window>
  get() = get(WindowManagerPropertyKeys.windows) ?: emptyList()

@JvmName("getWindowsOf")
fun WindowManager.getWindows(): List<Window> = windows

/** The open window with this id, if any. */
fun WindowManager.window(windowId: Long): Window? = windows.firstOrNull { it.windowId == windowId }
