package elnovia.ui.core

import java.awt.GraphicsEnvironment
import java.awt.event.KeyEvent as AwtKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.modifier.ProvidableModifierLocal
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window as ComposeWindow
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import fleet.compose.foundation.ModifierLocalActionContext
import fleet.compose.foundation.focusData
import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.InputHandlerKey
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import org.jetbrains.skia.Color4f
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Image
import org.jetbrains.skiko.SkiaLayer
import org.jetbrains.skiko.SkikoRenderDelegate
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ActionManager
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.performActionViaTriggers
import elnovia.model.performAction
import elnovia.model.CommonTrigger
import elnovia.ui.components.LocalTriggerChords
import elnovia.ui.components.LocalTriggerShortcuts
import elnovia.ui.components.TriggerShortcuts
import elnovia.ui.events.Chord
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.DEFAULT_KEYMAP
import elnovia.ui.events.Input
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.RenderApi
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.EventHandlerRegistryElement
import elnovia.windowManagement.extensions.RenderApis
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.impl.FakeWindow
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.loop.LocalRenderPerfMetrics
import androidx.compose.ui.scene.LaunchCommand
import androidx.compose.ui.scene.LocalLaunchCommandSendChannel
import androidx.compose.ui.scene.runLaunchCommands
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel

/**
 * Opens an OS window (Compose for desktop) while this is composed, and closes it when it leaves the
 * composition. The window starts at [initialSize] and [initialPosition] (the platform's place when
 * null) with [title], the first of [icons] (encoded images) as its icon and [backgroundColor] under
 * [content]. [content] sees the window as [LocalWindow] and the shortcuts of [keymap] as
 * [LocalTriggerShortcuts]; the action contexts inside it hold the
 * window and the action manager that [keyEventHandler] makes for it. Key presses that no element
 * takes are matched against the chords of [keymap], strokes at most [inputSequenceTimeout] apart,
 * and a chord found performs its triggers. [preferredApi] (or [preferredRenderingApi]) asks Skiko
 * for a rendering API when the process has not chosen one yet. [onCloseRequest] runs when the user
 * closes the window; without it the close request goes to the window subscriptions of the views (as a window manager's
 * window does), and the window stays until the caller stops composing it. In the headless render mode
 * no OS window opens and [content] is composed in place.
 */
@Composable
fun ElnoviaContext.window(
  initialSize: Size,
  initialPosition: Point? = null,
  screenId: String? = null,
  title: String = "",
  icons: List<ByteArray> = emptyList(),
  backgroundColor: Color4f? = null,
  transparent: Boolean = false,
  customTitleBarHeight: Float? = null,
  keymap: Map<Chord, Set<Trigger>> = DEFAULT_KEYMAP,
  inputSequenceTimeout: Duration = 1000.milliseconds,
  keyEventHandler: ((Window) -> ActionManager)? = null,
  preferredApi: RenderApi = RenderApis.default,
  preferredRenderingApi: RenderApi = preferredApi,
  onCloseRequest: (() -> Unit)? = null,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val context = this
  chooseRenderApi(preferredRenderingApi)
  val state = rememberWindowState(
    size = DpSize(initialSize.width.dp, initialSize.height.dp),
    position = initialPosition?.let { WindowPosition(it.x.dp, it.y.dp) } ?: WindowPosition.PlatformDefault,
  )
  val icon = remember(icons) {
    icons.firstOrNull()?.let { runCatching { BitmapPainter(Image.makeFromEncoded(it).toComposeImageBitmap()) }.getOrNull() }
  }
  val windowId = remember { DesktopWindow.nextWindowId() }
  // The frame times of the window: its paints, for the frame counters of the views inside.
  val renderPerfMetrics = remember { RenderPerfMetrics().apply { addWindow(windowId) } }
  val shortcuts = remember(keymap) {
    TriggerShortcuts { trigger -> keymap.filterValues { trigger in it }.keys.map { it.presentableText() } }
  }
  // The jobs that the views inside launch again on each change of their keys run in the context of the composition's
  // effects with the elnovia effect context of the place the window is shown at (the kernel's transactor among it), for
  // as long as the window is shown.
  val effectContext = getCurrent(effectCoroutineContextCompositionLocal)
  val compositionScope = rememberCoroutineScope()
  val launchCommands = remember { Channel<LaunchCommand>(Channel.UNLIMITED) }
  DisposableEffect(launchCommands) {
    val context = compositionScope.coroutineContext + effectContext
    val loop = CoroutineScope(context + SupervisorJob(context[Job])).runLaunchCommands(launchCommands)
    onDispose { loop.cancel() }
  }
  // Without a display (the headless render mode) no OS window opens: the content is built in place as a UI tree of its
  // own, in a window that shows nothing.
  if (System.getProperty("elnovia.render.mode") == "headless") {
    val headlessWindow = remember { FakeWindow(windowId) }
    listedWhileComposed(headlessWindow)
    focusChangesToHandlers(headlessWindow, compositionScope.coroutineContext[EventHandlerRegistryElement] ?: effectContext[EventHandlerRegistryElement])
    val fontFamilyResolver = remember { createFontFamilyResolver() }
    CompositionLocalProvider(LocalWindow provides headlessWindow, LocalLaunchCommandSendChannel provides launchCommands, LocalTriggerShortcuts provides shortcuts, LocalTriggerChords provides keymap,
                             LocalDensity provides Density(1f), LocalFontFamilyResolver provides fontFamilyResolver,
                             LocalLayoutDirection provides LayoutDirection.Ltr, LocalViewConfiguration provides HeadlessViewConfiguration) {
      context.rememberUiTree(content, "window")
    }
    return
  }
  // An OS window reads the screen's density and the layout direction from its parent composition, which the
  // render loop's root does not provide; its composition has a recomposer of its own, so the background effects of its
  // views take the context of the composition's effects from the effect context given here.
  CompositionLocalProvider(LocalDensity provides screenDensity(), LocalLayoutDirection provides LayoutDirection.Ltr,
                           effectCoroutineContextCompositionLocal provides compositionScope.coroutineContext.minusKey(Job) + effectContext) {
    // The event handlers of the place the window is shown at take its close request and the subscriptions of its views.
    val eventHandlers = compositionScope.coroutineContext[EventHandlerRegistryElement]
    val chords = remember(keymap, inputSequenceTimeout) { ChordMatcher(keymap, inputSequenceTimeout.inWholeMilliseconds) }
    // the window's key handler is the one of its first composition: it reads the chords of the keymap as it is now
    val currentChords = rememberUpdatedState(chords)
    val collector = remember { ActionContextCollector() }
    val focusRootRef = remember { AtomicReference<FocusNode.Root?>(null) }
    // What a key press acts on: the window, the focus path of the focused element of the topmost focus layer, and the
    // data of the focused place that no focus node carries (the Find bar's field).
    val keyActionContext = {
      val focused = focusRootRef.get()?.eventReceivers?.firstOrNull()
      collector.collectKeyActionContext(focused?.let { actionContext(it, includeChildren = false) } ?: ActionContext())
    }
    // The key press whose character the window typed or that an input handler took (below): its key-typed event, which
    // comes next, is no text for a field that took the focus in between (see typedOfTakenPress).
    val typedPress = remember { arrayOfNulls<AwtKeyEvent>(1) }
    // The window takes the key presses that no element takes, a focused one or none at all.
    ComposeWindow(
      onCloseRequest = { onCloseRequest?.invoke() ?: eventHandlers?.registry?.runHandlers(WindowEvent.closeRequested(windowId)) },
      state = state,
      title = title,
      icon = icon,
      undecorated = transparent,
      transparent = transparent,
      onPreviewKeyEvent = { event ->
        val awt = event.awtEventOrNull
        heldKey(awt) || typedOfTakenPress(awt, typedPress) ||
          ctrlTabToInputHandlers(windowId, event, { currentChords.value.press(it, System.currentTimeMillis()) }, keyActionContext)
      },
      onKeyEvent = { event ->
        val key = composeKeyToKey(event.key.nativeKeyCode)
        val modifiers = ModifiersState(buildSet {
          if (event.isShiftPressed) add(ModifierKey.SHIFT)
          if (event.isCtrlPressed) add(ModifierKey.CONTROL)
          if (event.isAltPressed) add(ModifierKey.ALT_OPTION)
          if (event.isMetaPressed) add(ModifierKey.COMMAND_WIN_SUPER)
        })
        // Each key press and release tells the modifiers held to KeyboardModifiers, which the input handlers read (a
        // terminal's chords and the bytes it sends: Ctrl+C)
        KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(windowId, modifiers))
        // A key release goes to the input handlers of the focus path alone (the file switcher confirms its choice when
        // Ctrl is released).
        if (event.type == KeyEventType.KeyUp) {
          val released = rawKeyRelease(windowId, event) ?: return@ComposeWindow false
          val releaseContext = keyActionContext()
          return@ComposeWindow releaseContext.get(InputHandlerKey)?.reversed()?.any { it(HandlerScope(releaseContext), released) == Propagate.STOP } == true
        }
        if (event.type != KeyEventType.KeyDown) return@ComposeWindow false
        // The input handlers of the focus path see the raw key press first (a terminal sends it to its shell).
        if (keyPressToInputHandlers(windowId, event, keyActionContext(), typedPress)) return@ComposeWindow true
        val triggers = key?.let { currentChords.value.press(Input.Keystroke(it, modifiers), System.currentTimeMillis()) }
        if (triggers != null && keyActionContext().performActionViaTriggers(triggers) == Propagate.STOP) return@ComposeWindow true
        // A character typed with no command modifier is text for the focused element (an editor, an input): it
        // goes to the actions of the typing trigger, with the text. The key press carries it (no key-typed event
        // reaches the key handlers of Compose).
        val typed = event.utf16CodePoint
        if (typed == AwtKeyEvent.CHAR_UNDEFINED.code || typed.toChar().isISOControl() || event.isCtrlPressed || event.isMetaPressed) return@ComposeWindow false
        (keyActionContext()
          .put(CommonDataKeys.initiator, Initiator.KeyboardEvent)
          .put(CommonDataKeys.typedText, String(Character.toChars(typed)))
          .performAction(CommonTrigger.Typing) == Propagate.STOP).also { if (it) typedPress[0] = event.awtEventOrNull }
      },
    ) {
      val frame = window
      val desktopWindow = remember(frame) { DesktopWindow(windowId, frame) }
      listedWhileComposed(desktopWindow)
      focusChangesToHandlers(desktopWindow, eventHandlers)
      // Each paint of the window's layer goes into its frame times.
      DisposableEffect(frame) {
        val layer = frame.skiaLayer()
        val drawer = layer?.renderDelegate
        if (layer != null && drawer != null) layer.renderDelegate = object : SkikoRenderDelegate {
          override fun onRender(canvas: Canvas, width: Int, height: Int, nanoTime: Long) {
            renderPerfMetrics.startPainting(windowId)
            drawer.onRender(canvas, width, height, nanoTime)
            renderPerfMetrics.endPainting(windowId)
          }
        }
        onDispose { if (layer != null && drawer != null) layer.renderDelegate = drawer }
      }
      val actionManager = remember(desktopWindow, keyEventHandler) { keyEventHandler?.invoke(desktopWindow) }
      val background = backgroundColor?.let { Color(it.r, it.g, it.b, it.a) }
      CompositionLocalProvider(LocalWindow provides desktopWindow, LocalLaunchCommandSendChannel provides launchCommands, LocalTriggerShortcuts provides shortcuts,
                               LocalTriggerChords provides keymap, LocalRenderPerfMetrics provides renderPerfMetrics) {
        Box(
          Modifier
            .fillMaxSize()
            .then(if (background != null) Modifier.background(background) else Modifier)
            .then(WindowActionContextNode(desktopWindow, actionManager))
            .actionContextCollector(collector)
        ) {
          // The window is the focus root of what it shows.
          val focusRoot = context.rememberFocusRoot("window", DebugLocation(content))
          focusRootRef.set(focusRoot)
          context.withFocusNode(focusRoot) {
            // The action contexts of its focus tree (as the application menu performs in) hold the window and its action manager too.
            it.focusData { put(windowActionDataKey, desktopWindow); if (actionManager != null) put(CommonDataKeys.actionManager, actionManager) }
            it.content()
          }
        }
      }
    }
  }
}

/** Lists window among the window manager's windows ([DesktopWindow.shown]) for as long as it is composed. */
@Composable
private fun listedWhileComposed(window: Window) = DisposableEffect(window) {
  DesktopWindow.shown[window.windowId] = window
  onDispose { DesktopWindow.shown.remove(window.windowId) }
}

/** Hands each focus change of [window] to the window subscriptions of the views, as its close request goes to them. */
@Composable
private fun focusChangesToHandlers(window: Window, handlers: EventHandlerRegistryElement?) = DisposableEffect(window) {
  val focus = window.subscribeToProperty(WindowPropertyKeys.focused) { handlers?.registry?.runHandlers(WindowEvent.focusChanged(window.windowId, it)) }
  onDispose { focus?.second?.cancel() }
}

/** The Skia layer that draws this window's content. */
private fun java.awt.Container.skiaLayer(): SkiaLayer? =
  components.firstNotNullOfOrNull { it as? SkiaLayer ?: (it as? java.awt.Container)?.skiaLayer() }

/** The pointer timings of a headless window: the usual desktop ones. */
private object HeadlessViewConfiguration : ViewConfiguration {
  override val longPressTimeoutMillis: Long get() = 500
  override val doubleTapTimeoutMillis: Long get() = 300
  override val doubleTapMinTimeMillis: Long get() = 40
  override val touchSlop: Float get() = 18f
}

/** The density of the default screen: the UI scale that AWT gives it. */
private fun screenDensity(): Density =
  Density(GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX.toFloat())

/** Skiko reads its rendering API once, from this property, when the first window is made. */
private fun chooseRenderApi(api: RenderApi) {
  if (api == RenderApis.default || System.getProperty("skiko.renderApi") != null) return
  System.setProperty("skiko.renderApi", api.name.uppercase())
}

/** Puts the window, the window manager and its action manager into the action context of everything inside. */
private class WindowActionContextNode(
  val window: Window,
  val actionManager: ActionManager?,
) : ModifierLocalConsumer, ModifierLocalProvider<ActionContext> {
  private var parent: ActionContext = ActionContext()

  override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
    with(scope) { parent = ModifierLocalActionContext.current }
  }

  override val key: ProvidableModifierLocal<ActionContext> get() = ModifierLocalActionContext

  override val value: ActionContext
    get() {
      // the window's data share its layer: a layer of their own would rank every action that needs the window manager
      // (the editor's Copy, the file tree's Copy File) above the data of the focused view that it acts on
      val withWindow = parent.put(windowActionDataKey, window).put(CommonDataKeys.windowManagerActionDataKey, elnovia.windowManagement.extensions.windowManager(), windowActionDataKey)
      return if (actionManager != null) withWindow.put(CommonDataKeys.actionManager, actionManager) else withWindow
    }

  override fun equals(other: Any?): Boolean =
    other is WindowActionContextNode && other.window === window && other.actionManager === actionManager
  override fun hashCode(): Int = 31 * System.identityHashCode(window) + System.identityHashCode(actionManager)
}

/**
 * The keystrokes typed so far that begin a chord of the keymap; a stroke later than the timeout
 * after the one before starts anew.
 */
private class ChordMatcher(
  private val keymap: Map<Chord, Set<Trigger>>,
  private val timeoutMillis: Long,
) {
  private var pending: List<Input> = emptyList()
  private var lastMillis = 0L

  /** The triggers of the chord this stroke completes, or null when it completes none. */
  fun press(stroke: Input, nowMillis: Long): Set<Trigger>? {
    if (nowMillis - lastMillis > timeoutMillis) pending = emptyList()
    lastMillis = nowMillis
    for (inputs in listOf(pending + stroke, listOf(stroke))) {
      keymap[Chord(inputs)]?.let { pending = emptyList(); return it }
      if (keymap.keys.any { it.inputs.size > inputs.size && it.inputs.subList(0, inputs.size) == inputs }) {
        pending = inputs
        return null
      }
    }
    pending = emptyList()
    return null
  }
}

/**
 * The raw key press of a key event of window [windowId]: its key with the character it types. A key of no known code that
 * types a character (a national letter, text typed by an input tool) is the unknown key with that character, as the first
 * commit's key decoder gives it; null for a key of no known code that types none.
 */
internal fun rawKeyPress(windowId: Long, event: KeyEvent): InputEvent.RawKeyboardInput? {
  val character = event.utf16CodePoint.takeIf { it != AwtKeyEvent.CHAR_UNDEFINED.code }
  val key = composeKeyToKey(event.key.nativeKeyCode) ?: Key("unknown").takeIf { character != null } ?: return null
  return InputEvent.RawKeyboardInput(WindowEvent.keyboardInput(windowId, key, ElementState.Pressed, character, event.awtEventOrNull))
}

/** The raw key release of a key event of window [windowId]: its key, a modifier key's too; null for a key of no known code. */
internal fun rawKeyRelease(windowId: Long, event: KeyEvent): InputEvent.RawKeyboardInput? {
  val key = when (event.key.nativeKeyCode) {
    AwtKeyEvent.VK_CONTROL -> Key("control")
    AwtKeyEvent.VK_SHIFT -> Key("shift")
    AwtKeyEvent.VK_ALT -> Key("alt")
    AwtKeyEvent.VK_META -> Key("command")
    else -> composeKeyToKey(event.key.nativeKeyCode)
  } ?: return null
  return InputEvent.RawKeyboardInput(WindowEvent.keyboardInput(windowId, key, ElementState.Released, null, event.awtEventOrNull))
}

/** The key events held for the view that an action opens (see [holdKeys]), in their order; null while none are held. */
private var heldKeys: MutableList<AwtKeyEvent>? = null

/**
 * Holds the key events that the windows get from now on, until [releaseKeys] or for [timeoutMillis]: the keys typed right
 * after a chord whose view takes the focus a change and a frame or more later (Go to Line's field after Ctrl+G) go to it.
 */
fun holdKeys(timeoutMillis: Int = 2000) {
  val held = heldKeys ?: mutableListOf<AwtKeyEvent>().also { heldKeys = it }
  javax.swing.Timer(timeoutMillis) { releaseKeys(held) }.apply { isRepeats = false }.start()
}

/** Gives the key events held to the focused views, in their order, once the event being handled is done. */
fun releaseKeys() {
  heldKeys?.let { held -> javax.swing.SwingUtilities.invokeLater { releaseKeys(held) } }
}

private fun releaseKeys(held: List<AwtKeyEvent>) {
  if (heldKeys !== held) return
  heldKeys = null
  for (e in held) {
    val again = AwtKeyEvent(e.component, e.id, e.`when`, e.modifiersEx, e.keyCode, e.keyChar, e.keyLocation)
    for (listener in e.component.keyListeners) when (e.id) {
      AwtKeyEvent.KEY_PRESSED -> listener.keyPressed(again)
      AwtKeyEvent.KEY_TYPED -> listener.keyTyped(again)
      else -> listener.keyReleased(again)
    }
  }
}

/** True when [event], a key event that a window got, is held (see [holdKeys]); the window then gives it to no view. */
fun heldKey(event: AwtKeyEvent?): Boolean = event != null && heldKeys?.add(event) == true

/**
 * Hands a key press to the input handlers of the focus path of [context], the innermost first (a terminal sends it to its
 * shell, an editor's interceptor to Vim): true when one takes it, which [typedPress] then keeps (see [typedOfTakenPress]).
 */
internal fun keyPressToInputHandlers(windowId: Long, event: KeyEvent, context: ActionContext, typedPress: Array<AwtKeyEvent?>): Boolean {
  val raw = rawKeyPress(windowId, event) ?: return false
  return (context.get(InputHandlerKey)?.reversed()?.any { it(HandlerScope(context), raw) == Propagate.STOP } == true).also { if (it) typedPress[0] = event.awtEventOrNull }
}

/**
 * True when [event], a key event that a window got, is the key-typed event of the key press in [typedPress], whose character
 * the window typed or that an input handler took: it is no text for a field that took the focus in between (the Find field
 * after Ctrl+F, whose editor passed the character on to it; the Vim command line after `:`, where Vim typed the key that its
 * editor's interceptor took), as the first commit's window manager skips the typed event of a handled press
 * (KeyEventProcessingState). It is matched by its character, as the X toolkit may stamp it a millisecond after the press;
 * each key press starts anew.
 */
internal fun typedOfTakenPress(event: AwtKeyEvent?, typedPress: Array<AwtKeyEvent?>): Boolean {
  if (event?.id == AwtKeyEvent.KEY_PRESSED) typedPress[0] = null
  return event?.id == AwtKeyEvent.KEY_TYPED && typedPress[0]?.keyChar == event.keyChar
}

/**
 * Hands a Tab pressed with Ctrl held to the input handlers of the focus path of [context], the innermost first, before
 * Compose has it, whose focus traversal takes any Tab (the file switcher moves its choice on it), then to the actions of
 * the [triggers] of its chord (the keymap's file switcher, which the traversal took from the window while a field had the
 * focus, the Go To panel's, or none had it yet, just after a panel closed): true when one takes it.
 */
internal fun ctrlTabToInputHandlers(windowId: Long, event: KeyEvent, triggers: (Input.Keystroke) -> Set<Trigger>? = { null }, context: () -> ActionContext): Boolean {
  if (event.type != KeyEventType.KeyDown || !event.isCtrlPressed || event.key.nativeKeyCode != AwtKeyEvent.VK_TAB) return false
  val raw = rawKeyPress(windowId, event) ?: return false
  val focusPath = context()
  return focusPath.get(InputHandlerKey)?.reversed()?.any { it(HandlerScope(focusPath), raw) == Propagate.STOP } == true ||
    triggers(Input.Keystroke(Key("tab"), ModifiersState(setOfNotNull(ModifierKey.CONTROL, ModifierKey.SHIFT.takeIf { event.isShiftPressed },
      ModifierKey.ALT_OPTION.takeIf { event.isAltPressed }, ModifierKey.COMMAND_WIN_SUPER.takeIf { event.isMetaPressed }))))
      ?.let { focusPath.performActionViaTriggers(it) == Propagate.STOP } == true
}

/** The key of an AWT key code, for the keys that keymaps bind, the sign keys and the keypad's; null for others. */
private fun composeKeyToKey(code: Int): Key? = when (code) {
  in AwtKeyEvent.VK_A..AwtKeyEvent.VK_Z -> Key(('a' + (code - AwtKeyEvent.VK_A)).toString())
  in AwtKeyEvent.VK_0..AwtKeyEvent.VK_9 -> Key("digit${code - AwtKeyEvent.VK_0}")
  in AwtKeyEvent.VK_NUMPAD0..AwtKeyEvent.VK_NUMPAD9 -> Key("numpad${code - AwtKeyEvent.VK_NUMPAD0}")
  AwtKeyEvent.VK_ADD -> Key("numpadAdd")
  AwtKeyEvent.VK_SUBTRACT -> Key("numpadSubtract")
  AwtKeyEvent.VK_MULTIPLY -> Key("numpadMultiply")
  AwtKeyEvent.VK_DIVIDE -> Key("numpadDivide")
  AwtKeyEvent.VK_DECIMAL -> Key("numpadDecimal")
  AwtKeyEvent.VK_SEPARATOR -> Key("numpadSeparator")
  in AwtKeyEvent.VK_F1..AwtKeyEvent.VK_F12 -> Key("f${code - AwtKeyEvent.VK_F1 + 1}")
  AwtKeyEvent.VK_LEFT -> Key("left")
  AwtKeyEvent.VK_RIGHT -> Key("right")
  AwtKeyEvent.VK_UP -> Key("up")
  AwtKeyEvent.VK_DOWN -> Key("down")
  AwtKeyEvent.VK_HOME -> Key("home")
  AwtKeyEvent.VK_END -> Key("end")
  AwtKeyEvent.VK_PAGE_UP -> Key("pageUp")
  AwtKeyEvent.VK_PAGE_DOWN -> Key("pageDown")
  AwtKeyEvent.VK_ENTER -> Key("enter")
  AwtKeyEvent.VK_ESCAPE -> Key("escape")
  AwtKeyEvent.VK_TAB -> Key("tab")
  AwtKeyEvent.VK_BACK_SPACE -> Key("backspace")
  AwtKeyEvent.VK_DELETE -> Key("delete")
  AwtKeyEvent.VK_INSERT -> Key("insert")
  AwtKeyEvent.VK_SPACE -> Key("space")
  AwtKeyEvent.VK_COMMA -> Key("comma")
  AwtKeyEvent.VK_PERIOD -> Key("period")
  AwtKeyEvent.VK_SLASH -> Key("slash")
  AwtKeyEvent.VK_MINUS -> Key("minus")
  AwtKeyEvent.VK_SEMICOLON -> Key("semicolon")
  AwtKeyEvent.VK_EQUALS -> Key("equalsSign")
  AwtKeyEvent.VK_OPEN_BRACKET -> Key("leftBracket")
  AwtKeyEvent.VK_CLOSE_BRACKET -> Key("rightBracket")
  AwtKeyEvent.VK_BACK_SLASH -> Key("backslash")
  AwtKeyEvent.VK_QUOTE -> Key("apostrophe")
  AwtKeyEvent.VK_BACK_QUOTE -> Key("graveAccent")
  else -> null
}
