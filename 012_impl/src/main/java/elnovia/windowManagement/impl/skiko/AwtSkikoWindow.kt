/*
 * Hosts a Skiko drawing layer inside an AWT JFrame and exposes it through a window interface made
 * of readable and writable properties and invocable commands. The constructor builds the layer and
 * installs a render delegate. On each frame the delegate turns the layer's pixel size into logical
 * size and emits scale-change and redraw events through emitEvent. Property and command handlers
 * are registered once, at the end of construction, in FleetUtilPropertyHolder and
 * FleetUtilCommandExecutor tables. get, set, subscribeToProperty and execute only forward to those
 * tables. applyProperties sets a batch of initial properties in a fixed order and derives size and
 * position from the current screen.
 */
package elnovia.windowManagement.impl.skiko

import com.jetbrains.JBR
import com.jetbrains.WindowDecorations

import fleet.reporting.fus.api.FusApi
import fleet.util.os.Os

import java.awt.Color
import java.awt.Cursor
import java.awt.GraphicsEnvironment
import java.util.concurrent.atomic.AtomicReference

import javax.swing.JFrame
import javax.swing.JPanel

import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.api.BoundedOpenPropertyMap
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.RenderApi
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Theme
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.FleetUtilCommandExecutor
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder
import elnovia.windowManagement.extensions.ScreenPropertyKeys
import elnovia.windowManagement.extensions.SkiaFusAnalytics
import elnovia.windowManagement.extensions.Themes
import elnovia.windowManagement.extensions.WindowCommands
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.customTitleBarInsets
import elnovia.windowManagement.extensions.default
import elnovia.windowManagement.extensions.eventsCleared
import elnovia.windowManagement.extensions.implement

import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Picture
import org.jetbrains.skia.PictureRecorder
import org.jetbrains.skia.Rect
import org.jetbrains.skiko.SkikoRenderDelegate

/**
 * One window: events leave through emitEvent, property reads and writes go through propertyHolder,
 * and commands go through commandExecutor.
 */
class AwtSkikoWindow(
    override val windowId: Long,
    val emitEvent: (Event<*>) -> EventHandlerResult,
    val preferredRenderingApi: RenderApi,
    fusApi: FusApi? = null
) : Window {

    /**
     * Read once per window at construction; when true, every frame is first recorded into
     * latestPicture and then replayed onto the layer canvas.
     */
    val debugging = System.getProperty("elnovia.windowManagement.debugPicture") == "true"
    var focusTimestamp: Long = 0
    /**
     * Starts as Absent, so a new window has no owner until one is set.
     */
    internal var ownerId: PropertyPresence<String> = PropertyPresence.Absent

    /**
     * Gets the layer added to its content pane and is made non-focusable during init.
     */
    val jFrame: JFrame = AwtSkikoWindowJFrameClosure()
    /**
     * Assigned as the first step of init, before the render delegate, which reads its contentScale
     * on every frame.
     */
    val layer: SkiaLayerWrapper
    /**
     * The accessible factory reads this field whenever it is invoked, so a root assigned after
     * construction is still picked up.
     */
    internal var accessibilityRoot: AccessibilityNode? = null
    /**
     * Reused for every frame recorded in debug mode.
     */
    internal val pictureRecorder = PictureRecorder()
    /**
     * Set on each frame before any event is emitted, so code run during emission sees the canvas
     * of the current frame; in debug mode it is the recording canvas, not the layer's.
     */
    var latestCanvas: Canvas? = null
    /**
     * Written only in debug mode, once per frame.
     */
    var latestPicture: Picture? = null
    /**
     * Null until the first frame, so the first onRender always sees a mismatch and emits a scale
     * factor change.
     */
    var latestScale = null as Float? // compared to layer.contentScale
        set(value) {
            field = value
            // Runs on every assignment, so the devicePixelRatio property is invalidated even when
            // the same scale is stored again.
            propertyHolder.invalidate(WindowPropertyKeys.devicePixelRatio)
        }

    var onDestroy: () -> Unit = AwtSkikoWindowOnDestroyClosure

    /**
     * Volatile so a write on one thread is visible to reads on other threads without locking.
     */
    @Volatile
    internal var isDestroyed = false

    internal var icons: List<ByteArray> = emptyList()
    internal var latestCursor: elnovia.windowManagement.api.Cursor = elnovia.windowManagement.api.Cursor.default
    /**
     * Initialised from the frame's current cursor, so jFrame must be declared above this field.
     */
    internal var latestAWTCursor: Cursor = jFrame.cursor
    internal var theme: Theme = Themes.light
    internal var decorated: Boolean = true
    /**
     * Stays null until updateCustomTitleBar receives a non-null height on a runtime with window
     * decorations support, and returns to null when the height is cleared.
     */
    internal var customTitleBar: WindowDecorations.CustomTitleBar? = null

    internal var fullScreen: Boolean by FullScreenDelegate(this)

    /**
     * Both tables are assigned only at the end of init, after the layer and render delegate exist.
     */
    private val propertyHolder: FleetUtilPropertyHolder<Window>
    private val commandExecutor: FleetUtilCommandExecutor<Window>

    init {
        // The pixel geometry is logged as a side effect of building the layer; the graphics API
        // comes from chooseGraphicsApi with the preferred rendering API.
        layer = SkiaLayerWrapper(
            windowId = windowId,
            accessibleFactory = accessibleFactory {
                accessibilityRoot
            },
            graphicsApi = chooseGraphicsApi(preferredRenderingApi),
            analytics = SkiaFusAnalytics(windowId, fusApi),
            pixelGeometry = pixelGeometry().also { pixelGeometry ->
                AwtSkikoWindowManager.logger.info { "Create window $windowId with Pixel Geometry: $pixelGeometry" }
            }
        )
        // Events for a frame are collected in a list first and emitted afterwards, so the scale
        // update is stored before any handler runs.
        layer.renderDelegate = object : SkikoRenderDelegate {
            override fun onRender(canvas: Canvas, width: Int, height: Int, nanoTime: Long) {
                try {
                    // Converts physical pixels to logical units: a 2880 by 1800 frame at
                    // contentScale 2.0 becomes a Size of 1440 by 900.
                    val newSize = Size(
                        width = width / layer.contentScale,
                        height = height / layer.contentScale
                    )
                    // When the content scale changed since the last frame, a scale factor change
                    // is emitted before the redraw request.
                    val events = buildList<Event<*>> {
                        // Floats are compared exactly; any difference, including the null start,
                        // counts as a change.
                        if (layer.contentScale != latestScale) {
                            add(WindowEvent.scaleFactorChanged(windowId, layer.contentScale, newSize))
                            // The cleared event follows the scale event and comes before the
                            // redraw request.
                            add(eventsCleared())
                            // Updated while the list is built, which also invalidates
                            // devicePixelRatio through the setter before the events are emitted.
                            latestScale = layer.contentScale
                        }
                        // Added on every frame, with or without a scale change, always as the last
                        // event.
                        add(WindowEvent.redrawRequested(windowId))
                    }
                    // Debug path: handlers draw into a recorder, and the finished picture is then
                    // drawn onto the real canvas, leaving the frame's content in latestPicture.
                    if (debugging) {
                        // Bounds are in physical pixels, the same units as the canvas passed in.
                        val bounds = Rect.makeWH(width.toFloat(), height.toFloat())
                        latestCanvas = pictureRecorder.beginRecording(bounds)

                        events.forEach { emitEvent(it) }

                        latestPicture = pictureRecorder.finishRecordingAsPicture()
                        canvas.drawPicture(latestPicture!!)
                    } else {
                        // Normal path: handlers draw directly on the layer canvas.
                        latestCanvas = canvas
                        events.forEach { emitEvent(it) }
                    }
                } catch (t: Throwable) {
                    // Any throwable from size conversion, recording or an event handler is logged
                    // and swallowed, so onRender always returns normally.
                    AwtSkikoWindowManager.logger.warn(t)
                }
            }
        }

        // The extra panel is added only when running on Windows.
        if (Os.isWindows()) {
            // a 1x1, almost transparent panel placed on top of the layer
            val vvrDisplayLocker = JPanel().apply {
                background = Color(1, 1, 1, 1)
                setBounds(0, 0, 1, 1)
            }
            layer.add(vvrDisplayLocker, 0)
        }

        jFrame.contentPane.add(layer)
        // The frame itself is kept out of focus; keyboard focus is requested on the layer instead.
        jFrame.isFocusable = false
        // With focus traversal keys disabled, keys such as Tab reach the layer as key events
        // instead of moving focus to another component.
        layer.isFocusTraversalKeysEnabled = false
        layer.requestFocusInWindow()

        // Every window property is registered here; keys given only a getter are registered
        // without a setter.
        propertyHolder = FleetUtilPropertyHolder {
            implement(
                WindowPropertyKeys.title,
                getter = AwtSkikoWindowPropertyHolderClosure1x1(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x2(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.size,
                getter = AwtSkikoWindowPropertyHolderClosure1x3(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x4(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.contentSize,
                getter = AwtSkikoWindowPropertyHolderClosure1x5(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x6(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.minimumSize,
                getter = AwtSkikoWindowPropertyHolderClosure1x7(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x8(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.maximumSize,
                getter = AwtSkikoWindowPropertyHolderClosure1x9(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x10(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.position,
                getter = AwtSkikoWindowPropertyHolderClosure1x11(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x12(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.contentPosition,
                getter = AwtSkikoWindowPropertyHolderClosure1x13(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.screenRelativeContentPosition,
                getter = AwtSkikoWindowPropertyHolderClosure1x14(this@AwtSkikoWindow)
            )
            // The screen value is computed on first read through Kotlin lazy and then reused by
            // the screen getter for the rest of the window's life.
            val screenDelegate = lazy(AwtSkikoWindowPropertyHolderScreenClosure1x2(this@AwtSkikoWindow))
            implement(WindowPropertyKeys.screen, getter = AwtSkikoWindowPropertyHolderClosure1x15(screenDelegate))
            implement(
                WindowPropertyKeys.icons,
                getter = AwtSkikoWindowPropertyHolderClosure1x16(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x17(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.backgroundColor,
                getter = AwtSkikoWindowPropertyHolderClosure1x18(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x19(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.devicePixelRatio,
                getter = AwtSkikoWindowPropertyHolderClosure1x20(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.visible,
                getter = AwtSkikoWindowPropertyHolderClosure1x21(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x22(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.resizable,
                getter = AwtSkikoWindowPropertyHolderClosure1x23(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x24(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.fullScreen,
                getter = AwtSkikoWindowPropertyHolderClosure1x25(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x26(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.minimized,
                getter = AwtSkikoWindowPropertyHolderClosure1x27(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x28(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.maximized,
                getter = AwtSkikoWindowPropertyHolderClosure1x29(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x30(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.focused,
                getter = AwtSkikoWindowPropertyHolderClosure1x31(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.focusTimestamp,
                getter = AwtSkikoWindowPropertyHolderClosure1x32(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.ownerId,
                getter = AwtSkikoWindowPropertyHolderClosure1x33(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x34(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.alwaysInFront,
                getter = AwtSkikoWindowPropertyHolderClosure1x35(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x36(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.decorated,
                getter = AwtSkikoWindowPropertyHolderClosure1x37(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x38(this@AwtSkikoWindow)
            )
            // shared with the setter so the runtime warning is logged only once
            val customDecorationWarningLogged = AtomicReference<Boolean?>(false)
            implement(
                WindowPropertyKeys.customTitleBarHeight,
                getter = AwtSkikoWindowPropertyHolderClosure1x39(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x40(customDecorationWarningLogged, this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.customTitleBarInsets,
                getter = AwtSkikoWindowPropertyHolderClosure1x41(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.theme,
                getter = AwtSkikoWindowPropertyHolderClosure1x42(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x43(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.cursor,
                getter = AwtSkikoWindowPropertyHolderClosure1x44(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x45(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.cursorVisible,
                getter = AwtSkikoWindowPropertyHolderClosure1x46(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x47(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.activeTextInput,
                getter = AwtSkikoWindowPropertyHolderClosure1x48(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x49(this@AwtSkikoWindow)
            )
            implement(
                WindowPropertyKeys.accessibilityRoot,
                getter = AwtSkikoWindowPropertyHolderClosure1x50(this@AwtSkikoWindow),
                setter = AwtSkikoWindowPropertyHolderClosure1x51(this@AwtSkikoWindow)
            )
        }

        // Every window command is mapped to an invoker bound to this window.
        commandExecutor = FleetUtilCommandExecutor {
            implement(
                WindowCommands.paint,
                invoker = AwtSkikoWindowCommandExecutorClosure1x1(this@AwtSkikoWindow)
            )
            implement(
                WindowCommands.requestRedraw,
                invoker = AwtSkikoWindowCommandExecutorClosure1x2(this@AwtSkikoWindow)
            )
            implement(
                WindowCommands.close,
                invoker = AwtSkikoWindowCommandExecutorClosure1x3(this@AwtSkikoWindow)
            )
            implement(
                WindowCommands.destroy,
                invoker = AwtSkikoWindowCommandExecutorClosure1x4(this@AwtSkikoWindow)
            )
            implement(
                WindowCommands.requestFocus,
                invoker = AwtSkikoWindowCommandExecutorClosure1x5(this@AwtSkikoWindow)
            )
            implement(
                WindowCommands.toFront,
                invoker = AwtSkikoWindowCommandExecutorClosure1x6(this@AwtSkikoWindow)
            )
            implement(
                WindowCommands.captureScreenshot,
                invoker = AwtSkikoWindowCommandExecutorClosure1x7(this@AwtSkikoWindow)
            )
            implement(
                WindowCommands.captureSkPicture,
                invoker = AwtSkikoWindowCommandExecutorClosure1x8(this@AwtSkikoWindow)
            )
            implement(
                WindowCommands.getCurrentRenderInfo,
                invoker = AwtSkikoWindowCommandExecutorClosure1x9(this@AwtSkikoWindow)
            )

            // The user's home directory is the starting directory for file dialogs on Windows and
            // Linux; on macOS and any other system none is given.
            val defaultFileDialogDirectory: String? = when (Os.type) {
                Os.Type.Windows, Os.Type.Linux -> System.getProperty("user.home")
                Os.Type.MacOS -> null
                else -> null
            }

            implement(
                WindowCommands.showOpenDialog,
                invoker = AwtSkikoWindowCommandExecutorClosure1x10(this@AwtSkikoWindow, defaultFileDialogDirectory)
            )
            implement(
                WindowCommands.showSaveDialog,
                invoker = AwtSkikoWindowCommandExecutorClosure1x11(this@AwtSkikoWindow, defaultFileDialogDirectory)
            )
            // shared with the drag command so its warning is logged only once
            val windowMoveWarningLogged = AtomicReference<Boolean?>(false)
            implement(
                WindowCommands.startDrag,
                invoker = AwtSkikoWindowCommandExecutorClosure1x12(windowMoveWarningLogged, this@AwtSkikoWindow)
            )

            implement(
                WindowCommands.preventDefaultTitleBarBehaviorForCurrentEvent,
                invoker = AwtSkikoWindowCommandExecutorClosure1x13(this@AwtSkikoWindow)
            )
        }

    }

    /**
     * Builds a text report of the window id, title and bounds, the id of the screen holding the
     * frame, and each local screen's id and bounds.
     */
    internal fun debugInfoOnWindowPositioning(): String {
        val screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices
        val allScreens = screenDevices.map { gd ->
            "Screen [" +
                "${gd.defaultConfiguration.device.iDstring}] [${gd.defaultConfiguration.bounds}];"
        }.toList()
        // Uses the device of the frame's current graphics configuration, that is, the screen the
        // frame is on now.
        val windowAtScreenId = jFrame.graphicsConfiguration.device.defaultConfiguration.device.iDstring
        return "Window ${windowId} [${jFrame.title}]\nBounds: [${jFrame.bounds}]\nWindow at [$windowAtScreenId]\nAll screens: $allScreens"
    }

    /**
     * Forwards to the property holder, which returns the current value with a subscription, or
     * null.
     */
    override fun <ValueType> subscribeToProperty(
        propertyKey: PropertyKey<ValueType, Window>,
        handleUpdatedValue: (ValueType) -> Unit
    ): Pair<ValueType, PropertyHolder.Subscription>? =
        propertyHolder.subscribeToProperty(propertyKey, handleUpdatedValue)

    /**
     * Forwards to the property holder.
     */
    override fun <ValueType> get(propertyKey: PropertyKey<ValueType, Window>): ValueType? = propertyHolder.get(propertyKey)

    /**
     * Any failure from the holder's setter is returned in the Result and not thrown.
     */
    override fun <ValueType : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in Window>, value: ValueType): Result<Unit> =
        propertyHolder.set(propertyKey, value)

    /**
     * Throws IllegalArgumentException when the holder reports a failed invalidation.
     */
    internal fun <ValueType> invalidate(propertyKey: PropertyKey<ValueType, Window>) {
        require(propertyHolder.invalidate(propertyKey).isSuccess)
    }

    /**
     * Forwards to the command executor.
     */
    override fun <ParameterType, ReturnType> execute(
        command: CommandExecutor.Command<ParameterType, ReturnType, Window>,
        argument: ParameterType
    ): Result<ReturnType> = commandExecutor.execute(command, argument)

    /**
     * Applies a batch of properties in three phases: the fixed-order keys, then size and position,
     * then all other given keys in map order. Each phase goes through set, so the registered
     * setters run.
     */
    fun applyProperties(properties: BoundedOpenPropertyMap<Window, Any>) {
        val start = System.currentTimeMillis()

        // these properties are applied first, in this order
        val orderedPropertyKeys = listOf(
            WindowPropertyKeys.backgroundColor,
            WindowPropertyKeys.title,
            WindowPropertyKeys.decorated,
            WindowPropertyKeys.customTitleBarHeight,
            WindowPropertyKeys.resizable,
            WindowPropertyKeys.fullScreen
        )

        // Keys missing from the map are skipped, so their current values stay.
        orderedPropertyKeys.forEach { key ->
            properties.get(key)?.let {
                // The cast is unchecked; the map is trusted to hold a value of the key's type.
                @Suppress("UNCHECKED_CAST")
                set(key as PropertyHolder.WritablePropertyKey<Any, Window>, it)
            }
        }

        /*
        without a given position the size is limited to the screen size and the window is centered on the screen;
        without a given size the screen size is used
        */
        val givenSize = properties.get(WindowPropertyKeys.size)
        // Both size and position may be absent; the cases below handle every combination.
        val givenPosition = properties.get(WindowPropertyKeys.position)
        // The screen property must resolve to a non-null screen with a known size, otherwise these
        // lines throw.
        val screen = get(WindowPropertyKeys.screen)!!
        val screenSize = screen.get(ScreenPropertyKeys.size)!!
        // Size given without a position is clamped to the screen: 3000 by 2000 on a 2560 by 1440
        // screen becomes 2560 by 1440. When a position is given, the size is kept even if larger
        // than the screen. With no size, the screen size is used.
        val size = when {
            // size given without a position
            givenPosition == null && givenSize != null -> {
                // Each dimension is clamped on its own, so 1200 by 2000 on a 2560 by 1440 screen
                // becomes 1200 by 1440.
                Size(
                    width = minOf(givenSize.width, screenSize.width),
                    height = minOf(givenSize.height, screenSize.height)
                )
            }
            else -> givenSize ?: screenSize
        }
        set(WindowPropertyKeys.size, size)
        // The centered position is in screen-relative logical units: 1200 by 800 on a 2560 by 1440
        // screen gives x 680 and y 320. A size is larger than the screen only when a position is
        // given, so a computed position is never negative.
        val position = givenPosition ?: Point(
            x = (screenSize.width - size.width) / 2,
            y = (screenSize.height - size.height) / 2
        )
        set(WindowPropertyKeys.position, position)

        // Throws if any key in the map is not writable; size, position and the six ordered keys
        // are removed so none of them is set twice.
        val remainingPropertyKeys = properties.asMap().keys.filter {
            require(it is PropertyHolder.WritablePropertyKey<*, *>)
            !orderedPropertyKeys.contains(it) && it != WindowPropertyKeys.size && it != WindowPropertyKeys.position
        }
        // The map is read again for each key; the non-null assertion holds because the key came
        // from the same map.
        remainingPropertyKeys.forEach {
            require(it is PropertyHolder.WritablePropertyKey<*, *>)
            @Suppress("UNCHECKED_CAST")
            set(it as PropertyHolder.WritablePropertyKey<Any, Window>, properties.get(it)!!)
        }

        // Wall-clock milliseconds for the whole batch, logged at info level.
        val timeToApplyProperties = System.currentTimeMillis() - start
        AwtSkikoWindowManager.logger.info { "Applying new window properties took $timeToApplyProperties ms" }
    }

    /**
     * Changes the native frame theme first, then the dark flag of the title bar controls, if there
     * is a custom title bar, and only then stores the new theme.
     */
    @JvmName("applyTheme") // the setter of theme has the JVM name setTheme
    internal fun setTheme(value: Theme) {
        JdkEx.setWindowTheme(jFrame, value)
        customTitleBar?.putProperty("controls.dark", value == Themes.dark)
        theme = value
    }

    /**
     * Handles three cases: a non-null height on an unsupported runtime only logs; a non-null
     * height on a supported runtime creates or resizes the custom title bar; a null height removes
     * an existing bar. A null height with no bar does nothing.
     */
    internal fun updateCustomTitleBar(
        customDecorationWarningLogged: AtomicReference<Boolean?>, // we use this to make sure we only log once
        height: Float?
    ) {
        // The runtime check comes first, so on an unsupported runtime customTitleBar is never
        // created and stays null.
        if (height != null && !JBR.isWindowDecorationsSupported()) {
            // The shared flag is set after the first log, so later calls with any height log
            // nothing.
            if (customDecorationWarningLogged.get() != true) {
                AwtSkikoWindowManager.logger.warn {
                    "Incompatible Java runtime for custom window decorations. Please make sure you are running a JetBrains Runtime (JBR) with at least version 17.0.7-b829 on a supported platform \nCurrent runtime: ${
                        System.getProperty(
                            "java.vendor"
                        )
                    } ${System.getProperty("java.runtime.version", System.getProperty("java.version", "unknown"))}"
                }
                customDecorationWarningLogged.set(true)
            }
        } else if (height != null) {
            JBR.getWindowDecorations().run {
                // The local copy is used for the resize branch; the creation branch writes the
                // field through the outer this.
                when (val customTitleBar = customTitleBar) {
                    null -> {
                        // A new bar takes the requested height and its controls follow the current
                        // theme, so a theme set earlier also applies to a bar created later.
                        this@AwtSkikoWindow.customTitleBar = createCustomTitleBar()
                            .apply {
                                this.height = height
                                this.putProperty(
                                    "controls.dark",
                                    theme == Themes.dark
                                )
                            }
                        // The bar is attached to the frame before the insets are invalidated, so
                        // later reads of customTitleBarInsets see the new bar.
                        setCustomTitleBar(jFrame, this@AwtSkikoWindow.customTitleBar)
                        invalidate(WindowPropertyKeys.customTitleBarInsets)
                    }
                    else -> {
                        // Exact float comparison: an equal height changes nothing and does not
                        // invalidate the insets.
                        if (customTitleBar.height != height) {
                            customTitleBar.height = height
                            invalidate(WindowPropertyKeys.customTitleBarInsets)
                        }

                    }
                }
            }
        } else if (customTitleBar != null) {
            JBR.getWindowDecorations().run {
                // The bar is detached from the frame, the field is cleared, and only then are the
                // insets invalidated, so later reads of the insets see no bar.
                setCustomTitleBar(jFrame, null)
                customTitleBar = null
                invalidate(WindowPropertyKeys.customTitleBarInsets)
            }
        }
    }
}
