package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.DockMenuItem
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.DockIconPath
import elnovia.windowManagement.extensions.DockProgress
import elnovia.windowManagement.extensions.WindowManagerCommands
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.fontCollection
import elnovia.windowManagement.extensions.RegisterAssetFont
import elnovia.windowManagement.impl.skiko.themes.OsThemeDetector
import fleet.reporting.fus.api.FusApi
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.awt.EventQueue
import java.awt.Font
import java.awt.GraphicsEnvironment
import java.awt.Taskbar
import java.awt.Toolkit
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.TypefaceFontProvider

/**
 * The window manager of desktop runs: AWT windows drawn by Skiko. init must run once before the
 * first window; warmup loads the native parts ahead of time and may run on any thread.
 */
object AwtSkikoWindowManager : WindowManager {
  val logger: KLogger = KLoggers.logger(AwtSkikoWindowManager::class)

  /** The open windows by their id. */
  val windowsById: MutableMap<Long, Window> = ConcurrentHashMap()

  /** The WM_CLASS given at init, used for the frames on Linux. */
  @Volatile
  var startupWMClass: String? = null
    private set

  @Volatile
  var fusApi: FusApi? = null
    private set

  /** The path of the dock icon last asked for, even when the desktop could not show it. */
  @Volatile
  var dockIconPath: String? = null

  /** The badge text last asked for on the dock or taskbar icon; null when there is none. */
  @Volatile
  var dockBadge: String? = null

  /** The progress last shown on the dock or taskbar icon, 0 to 100; null when there is none. */
  @Volatile
  var dockProgress: Double? = null
    private set

  /** The fonts registered with [RegisterAssetFont], for text drawn by Skia. */
  val assetFontManager: TypefaceFontProvider by lazy { TypefaceFontProvider() }

  /** The fonts text is shaped with: the system fonts, then the registered asset fonts. */
  val fontCollection: FontCollection by lazy {
    FontCollection().setDefaultFontManager(FontMgr.default).setAssetFontManager(assetFontManager)
  }

  /** Reads whether the desktop uses a dark theme. */
  val osThemeDetector: OsThemeDetector by lazy(AwtSkikoWindowManagerOsThemeDetectorClosure2)

  /** The dock menu of the application. */
  val dockMenuManager: DockMenuManager by lazy(AwtSkikoWindowManagerDockMenuManagerClosure2)

  private val assetFontPaths: MutableSet<String> = ConcurrentHashMap.newKeySet()

  /** The font files registered so far with [RegisterAssetFont]. */
  val registeredAssetFontPaths: Set<String>
    get() = assetFontPaths.toSet()

  @Volatile
  private var initialized = false

  /** Points Skiko at its native library and records the FUS handle and the WM_CLASS of the frames. */
  fun init(skikoLibraryDirectory: String, fusApi: FusApi, wmClass: String) {
    System.setProperty("skiko.library.path", skikoLibraryDirectory)
    this.fusApi = fusApi
    startupWMClass = wmClass
    initialized = true
    logger.info { "Window manager initialized, Skiko library directory: $skikoLibraryDirectory" }
  }

  /** Loads the toolkit and Skiko's native library and starts the event thread; failures are only logged. */
  fun warmup() {
    check(initialized) { "init must be called before warmup" }
    if (GraphicsEnvironment.isHeadless()) return
    try {
      Toolkit.getDefaultToolkit()
      org.jetbrains.skiko.Library.load()
      EventQueue.invokeAndWait { }
    }
    catch (t: Throwable) {
      logger.warn(t, "Window manager warmup failed")
    }
  }

  override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in WindowManager>): ValueType? {
    @Suppress("UNCHECKED_CAST")
    return when (propertyKey) {
      DockIconPath -> dockIconPath as ValueType?
      DockProgress -> dockProgress as ValueType?
      WindowManagerPropertyKeys.fontCollection -> fontCollection as ValueType?
      else -> null
    }
  }

  override fun <ValueType : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in WindowManager>, value: ValueType): Result<Unit> =
    when (propertyKey) {
      DockIconPath -> runCatching { setDockIcon(value as String) }
      DockProgress -> runCatching { showDockProgress(value as Double) }
      else -> super.set(propertyKey, value)
    }

  /** Shows the image at imagePath as the application icon where the desktop has one; the path is kept either way. */
  private fun setDockIcon(imagePath: String) {
    if (GraphicsEnvironment.isHeadless() || !Taskbar.isTaskbarSupported()) {
      dockIconPath = imagePath
      return
    }
    DockIconPathSetter(PropertyPresence.Present(imagePath))
  }

  /** Shows the progress on the taskbar icon where supported and keeps it; a negative value removes it. */
  private fun showDockProgress(progress: Double) {
    dockProgress = progress.takeIf { it >= 0.0 }
    if (GraphicsEnvironment.isHeadless() || !Taskbar.isTaskbarSupported()) return
    try {
      Taskbar.getTaskbar().setProgressValue(dockProgress?.toInt() ?: -1)
    }
    catch (t: UnsupportedOperationException) {
      logger.info(t)
    }
  }

  override fun <ParameterType, ReturnType> execute(
    command: CommandExecutor.Command<ParameterType, ReturnType, in WindowManager>,
    argument: ParameterType,
  ): Result<ReturnType> =
    when (command) {
      @Suppress("UNCHECKED_CAST")
      RegisterAssetFont -> runCatching { registerAssetFont(argument as String) as ReturnType }
      @Suppress("UNCHECKED_CAST")
      WindowManagerCommands.updateDockMenu -> runCatching { dockMenuManager.update(argument as List<DockMenuItem<*>>) as ReturnType }
      else -> super.execute(command, argument)
    }

  /** Makes the TrueType file at [path] known to AWT's font lookup and records it. */
  private fun registerAssetFont(path: String) {
    val font = Font.createFont(Font.TRUETYPE_FONT, File(path))
    GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font)
    assetFontPaths.add(path)
    FontMgr.default.makeFromFile(path)?.let { assetFontManager.registerTypeface(it) }
  }
}
