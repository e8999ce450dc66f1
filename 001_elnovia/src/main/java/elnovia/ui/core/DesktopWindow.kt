package elnovia.ui.core

import java.awt.Frame
import java.awt.event.WindowEvent
import java.awt.event.WindowFocusListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import javax.swing.JFrame
import javax.swing.SwingUtilities
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowPropertyKeys

/**
 * A [Window] over an AWT frame of Compose for desktop: its title, size, position and states are
 * the frame's, and it keeps the text input that typed text goes to (which its subscribers follow, as they follow
 * the frame's focus); properties it does not know read as null and commands fail.
 */
class DesktopWindow(
  override val windowId: Long,
  val frame: JFrame,
) : Window {
  private var activeTextInput: PropertyPresence<*> = PropertyPresence.Absent
  private val activeTextInputSubscribers = CopyOnWriteArrayList<(Any?) -> Unit>()

  @Suppress("UNCHECKED_CAST")
  override fun <ValueType> subscribeToProperty(
    propertyKey: PropertyKey<ValueType, in Window>,
    handleUpdatedValue: (ValueType) -> Unit,
  ): Pair<ValueType, PropertyHolder.Subscription>? {
    if (propertyKey == WindowPropertyKeys.focused) {
      val listener = object : WindowFocusListener {
        override fun windowGainedFocus(e: WindowEvent?) = (handleUpdatedValue as (Boolean) -> Unit)(true)
        override fun windowLostFocus(e: WindowEvent?) = (handleUpdatedValue as (Boolean) -> Unit)(false)
      }
      frame.addWindowFocusListener(listener)
      return frame.isFocused as ValueType to PropertyHolder.Subscription { frame.removeWindowFocusListener(listener) }
    }
    if (propertyKey != WindowPropertyKeys.activeTextInput) return null
    val subscriber = handleUpdatedValue as (Any?) -> Unit
    activeTextInputSubscribers.add(subscriber)
    return activeTextInput as ValueType to PropertyHolder.Subscription { activeTextInputSubscribers.remove(subscriber) }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in Window>): ValueType? = when (propertyKey) {
    WindowPropertyKeys.title -> frame.title
    WindowPropertyKeys.size -> Size(frame.width.toFloat(), frame.height.toFloat())
    WindowPropertyKeys.contentSize -> frame.contentPane.let { Size(it.width.toFloat(), it.height.toFloat()) }
    WindowPropertyKeys.position -> Point(frame.x.toFloat(), frame.y.toFloat())
    WindowPropertyKeys.visible -> frame.isVisible
    WindowPropertyKeys.resizable -> frame.isResizable
    WindowPropertyKeys.focused -> frame.isFocused
    WindowPropertyKeys.minimized -> frame.extendedState and Frame.ICONIFIED != 0
    WindowPropertyKeys.maximized -> frame.extendedState and Frame.MAXIMIZED_BOTH == Frame.MAXIMIZED_BOTH
    WindowPropertyKeys.fullScreen -> frame.graphicsConfiguration?.device?.fullScreenWindow === frame
    WindowPropertyKeys.alwaysInFront -> frame.isAlwaysOnTop
    WindowPropertyKeys.decorated -> !frame.isUndecorated
    WindowPropertyKeys.devicePixelRatio -> frame.graphicsConfiguration?.defaultTransform?.scaleX?.toFloat() ?: 1f
    WindowPropertyKeys.activeTextInput -> activeTextInput
    else -> null
  } as ValueType?

  override fun <ValueType : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in Window>, value: ValueType): Result<Unit> {
    if (propertyKey == WindowPropertyKeys.activeTextInput) {
      activeTextInput = value as PropertyPresence<*>
      activeTextInputSubscribers.forEach { it(value) }
      return Result.success(Unit)
    }
    val apply: (() -> Unit)? = when (propertyKey) {
      WindowPropertyKeys.title -> { { frame.title = value as String } }
      WindowPropertyKeys.size -> { { (value as Size).let { frame.setSize(it.width.toInt(), it.height.toInt()) } } }
      WindowPropertyKeys.position -> { { (value as Point).let { frame.setLocation(it.x.toInt(), it.y.toInt()) } } }
      WindowPropertyKeys.visible -> { { frame.isVisible = value as Boolean } }
      WindowPropertyKeys.resizable -> { { frame.isResizable = value as Boolean } }
      WindowPropertyKeys.alwaysInFront -> { { frame.isAlwaysOnTop = value as Boolean } }
      WindowPropertyKeys.focused -> { { if (value as Boolean) { frame.toFront(); frame.requestFocus() } } }
      WindowPropertyKeys.minimized -> { { frame.extendedState = frame.extendedState.withState(Frame.ICONIFIED, value as Boolean) } }
      WindowPropertyKeys.maximized -> { { frame.extendedState = frame.extendedState.withState(Frame.MAXIMIZED_BOTH, value as Boolean) } }
      else -> null
    }
    if (apply == null) return Result.failure(UnsupportedOperationException("Property ${propertyKey.name} is not supported"))
    if (SwingUtilities.isEventDispatchThread()) apply() else SwingUtilities.invokeLater(apply)
    return Result.success(Unit)
  }

  override fun <ParameterType, ReturnType> execute(
    command: CommandExecutor.Command<ParameterType, ReturnType, in Window>,
    argument: ParameterType,
  ): Result<ReturnType> = Result.failure(UnsupportedOperationException("Command ${command.name} is not supported"))

  override fun toString(): String = "DesktopWindow($windowId, ${frame.title})"

  companion object {
    private val lastWindowId = AtomicLong()

    /** The windows that the window composable shows now, by id; the window manager lists them among its windows. */
    val shown: MutableMap<Long, Window> = ConcurrentHashMap()

    /** A window id not given to any other window of this process. */
    fun nextWindowId(): Long = lastWindowId.incrementAndGet()
  }
}

private fun Int.withState(state: Int, on: Boolean): Int = if (on) this or state else this and state.inv()
