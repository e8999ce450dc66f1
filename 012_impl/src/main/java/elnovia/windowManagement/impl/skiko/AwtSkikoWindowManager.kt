package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.ApplicationMenu
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.DockMenuItem
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.windowManagerThreadLocal
import elnovia.windowManagement.extensions.DockIconPath
import elnovia.windowManagement.extensions.DockProgress
import elnovia.windowManagement.extensions.QuitHandlerResult
import elnovia.windowManagement.extensions.WindowManagerCommands
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.eventsCleared
import elnovia.windowManagement.extensions.fontCollection
import elnovia.windowManagement.extensions.quitHandlersById
import elnovia.windowManagement.extensions.RegisterAssetFont
import elnovia.windowManagement.extensions.RenderApis
import elnovia.windowManagement.impl.skiko.themes.OsThemeDetector
import elnovia.ui.core.DesktopWindow
import fleet.reporting.fus.api.FusApi
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.awt.EventQueue
import java.awt.Font
import java.awt.GraphicsEnvironment
import java.awt.Taskbar
import java.awt.Toolkit
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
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
  val windowsById: MutableMap<Long, AwtSkikoWindow> = ConcurrentHashMap()

  /** Hands out the ids of new windows, one each. */
  val nextWindowId: AtomicLong = AtomicLong(1)

  /** A window built ahead of time by warmup, waiting to be taken by the first window asked for. */
  val preparedWindowReference: AtomicReference<AwtSkikoWindow?> = AtomicReference(null)

  /** The handler of the running event loop; events emitted while there is none go unhandled. */
  @Volatile
  var eventHandler: ((Event<*>) -> EventHandlerResult)? = null

  /** Hands event to the event loop's handler and tells whether it was used. */
  fun emitEvent(event: Event<*>): EventHandlerResult =
    eventHandler?.invoke(event) ?: EventHandlerResult.Unhandled

  /** The AWT event thread as last seen by [updateEdt]; its stack is logged when the event queue overflows. */
  @Volatile
  var eventDispatchThread: Thread? = null
    private set

  /** The tasks posted to the event thread that have not finished yet. */
  val scheduledOnUIThread: AtomicLong = AtomicLong(0)

  /**
   * Records the calling thread as the event thread, and this manager as its window manager: every task run on it
   * calls this first, as AWT may replace that thread.
   */
  fun updateEdt() {
    eventDispatchThread = Thread.currentThread()
    windowManagerThreadLocal.set(this)
  }

  /**
   * The quit handlers put on this manager (with putQuitHandler), by id in the order they were put; each tells
   * whether it lets the application quit.
   */
  val quitHandlers: Map<String, () -> Boolean>
    get() = quitHandlersById().mapValues { (_, handler) -> { handler() == QuitHandlerResult.PERFORM_QUIT } }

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

  /** The application menu last set on the manager (shown on the windows' frames on macOS); null when there is none. */
  @Volatile
  var menu: ApplicationMenu? = null

  /** The progress last shown on the dock or taskbar icon, 0 to 100; null when there is none. */
  @Volatile
  var dockProgress: Double? = null
    private set

  /**
   * Whether keys are named by the key codes of the layer the held modifiers select (e.g. the shifted layer of a
   * layout) rather than by those of the base layer.
   */
  @Volatile
  var useKeyCodesFromModifierLayers: Boolean = false

  /** Whether a key press that no handler took and that typed nothing beeps when the key is released. */
  @Volatile
  var shouldBeepForUnhandledEvent: Boolean = false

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

  /** Serves the manager's other properties (the font families, the registered font paths, ...). */
  private val propertyHolder by lazy(AwtSkikoWindowManagerPropertyHolderClosure2)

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
      AwtSkikoWindowManagerWarmupClosure()
      AwtSkikoWindowManagerWarmupClosure2()
      // sets the frames' class, starts the taskbar and builds the first window on the event thread
      EventQueue.invokeAndWait(AwtSkikoWindowManagerWarmupInlinedInvokeOnEdtClosure())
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
      WindowManagerPropertyKeys.windows -> (windowsById.values + DesktopWindow.shown.values).sortedBy { it.windowId } as ValueType?
      else -> propertyHolder.get(propertyKey)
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
      @Suppress("UNCHECKED_CAST")
      WindowManagerCommands.createWindow -> runCatching { createWindow() as ReturnType }
      @Suppress("UNCHECKED_CAST")
      WindowManagerCommands.runEventLoop -> runCatching { runEventLoop(argument as (Event<*>) -> EventHandlerResult) as ReturnType }
      @Suppress("UNCHECKED_CAST")
      WindowManagerCommands.isDispatchThread -> runCatching { EventQueue.isDispatchThread() as ReturnType }
      @Suppress("UNCHECKED_CAST")
      WindowManagerCommands.invokeLater -> runCatching { invokeLater(argument as () -> Unit) as ReturnType }
      @Suppress("UNCHECKED_CAST")
      WindowManagerCommands.dispatchEvent -> runCatching { dispatchEvent(argument as Event<*>) as ReturnType }
      else -> super.execute(command, argument)
    }

  /**
   * Gives a new window, built on the event thread: the one warmup built ahead of time while it is unused, else a
   * new one. It is listed in [windowsById] until it is destroyed.
   */
  internal fun createWindow(): AwtSkikoWindow {
    val window = preparedWindowReference.getAndSet(null) ?: onEventThread {
      AwtSkikoWindow(nextWindowId.getAndIncrement(), ::emitEvent, RenderApis.default, fusApi)
    }
    // the window's destroy command takes it out again
    windowsById[window.windowId] = window
    return window
  }

  /** Runs f on the event thread, waiting for its result when called from another thread. */
  private fun <T> onEventThread(f: () -> T): T {
    if (EventQueue.isDispatchThread()) return f()
    var result: Result<T>? = null
    EventQueue.invokeAndWait {
      updateEdt()
      result = runCatching(f)
    }
    return result!!.getOrThrow()
  }

  /**
   * Sends the events of the windows to handler from now on. AWT's event thread is the loop: it runs by
   * itself, so this returns at once; a second loop while one runs is refused.
   */
  internal fun runEventLoop(handler: (Event<*>) -> EventHandlerResult) {
    synchronized(this) {
      check(eventHandler == null) { "Cannot have more than one event loop running at the same time" }
      eventHandler = handler
    }
  }

  /** Runs action on the event thread, counted in [scheduledOnUIThread] until it is done; its failure is logged. */
  private fun invokeLater(action: () -> Unit) {
    scheduledOnUIThread.incrementAndGet()
    EventQueue.invokeLater {
      updateEdt()
      try {
        action()
      }
      catch (t: Throwable) {
        logger.error(t) { "Invocation of a function that was scheduled on the UI thread failed" }
      }
      finally {
        if (scheduledOnUIThread.decrementAndGet() == 0L) emitEvent(eventsCleared())
      }
    }
  }

  /** Hands event to the event loop's handler on the event thread; the result comes when it was handled. */
  private fun dispatchEvent(event: Event<*>): Deferred<EventHandlerResult?> {
    val result = CompletableDeferred<EventHandlerResult?>()
    invokeLater {
      try {
        result.complete(emitEvent(event))
      }
      catch (t: Throwable) {
        result.completeExceptionally(t)
        throw t
      }
    }
    return result
  }

  /** Makes the TrueType file at [path] known to AWT's font lookup and records it. */
  private fun registerAssetFont(path: String) {
    val font = Font.createFont(Font.TRUETYPE_FONT, File(path))
    GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font)
    assetFontPaths.add(path)
    FontMgr.default.makeFromFile(path)?.let { assetFontManager.registerTypeface(it) }
  }
}
