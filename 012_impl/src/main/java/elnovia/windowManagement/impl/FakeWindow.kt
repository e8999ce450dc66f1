package elnovia.windowManagement.impl

import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.implement
import java.util.concurrent.ConcurrentHashMap

/**
 * A window of headless runs: nothing is shown; it keeps its id, the height of its custom title bar and the values of
 * its window properties (a visible, focused window of a fixed size until they are set), and has no commands of its own.
 */
class FakeWindow(override val windowId: Long) : Window {
  /** The height of the title bar drawn by the program, or null when the system draws it. */
  @Volatile
  var customTitleBarHeight: Int? = null

  private val values = ConcurrentHashMap<PropertyKey<*, *>, Any>()

  private val properties = FleetUtilPropertyHolder<Window> {}.apply {
    stored(WindowPropertyKeys.title, "")
    stored(WindowPropertyKeys.size, Size(1280f, 800f))
    stored(WindowPropertyKeys.contentSize, Size(1280f, 800f))
    stored(WindowPropertyKeys.minimumSize, Size(0f, 0f))
    stored(WindowPropertyKeys.position, Point(0f, 0f))
    implement(WindowPropertyKeys.devicePixelRatio, getter = { 1f })
    stored(WindowPropertyKeys.visible, true)
    stored(WindowPropertyKeys.resizable, true)
    stored(WindowPropertyKeys.fullScreen, false)
    stored(WindowPropertyKeys.minimized, false)
    stored(WindowPropertyKeys.maximized, false)
    stored(WindowPropertyKeys.focused, true)
    stored(WindowPropertyKeys.alwaysInFront, false)
    stored(WindowPropertyKeys.decorated, true)
  }

  @Suppress("UNCHECKED_CAST")
  private fun <T : Any> FleetUtilPropertyHolder<Window>.stored(key: PropertyHolder.WritablePropertyKey<T, Window>, initial: T) {
    values[key] = initial
    implement(key, getter = { values[key] as T }, setter = { values[key] = it })
  }

  override fun <ValueType> subscribeToProperty(
    propertyKey: PropertyKey<ValueType, in Window>,
    handleUpdatedValue: (ValueType) -> Unit,
  ): Pair<ValueType, PropertyHolder.Subscription>? = properties.subscribeToProperty(propertyKey, handleUpdatedValue)

  override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in Window>): ValueType? = properties[propertyKey]

  override fun <ValueType : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in Window>, value: ValueType): Result<Unit> =
    properties.set(propertyKey, value)

  override fun <ParameterType, ReturnType> execute(
    command: CommandExecutor.Command<ParameterType, ReturnType, in Window>,
    argument: ParameterType,
  ): Result<ReturnType> =
    Result.failure(UnsupportedOperationException("Command ${command.name} is not supported"))

  override fun toString(): String = "FakeWindow($windowId)"
}
