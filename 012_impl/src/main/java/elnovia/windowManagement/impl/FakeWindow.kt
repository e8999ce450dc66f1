package elnovia.windowManagement.impl

import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.Window

/**
 * A window of headless runs: nothing is shown; it only keeps its id and the height of its custom
 * title bar, and has no readable properties or commands of its own.
 */
class FakeWindow(override val windowId: Long) : Window {
  /** The height of the title bar drawn by the program, or null when the system draws it. */
  @Volatile
  var customTitleBarHeight: Int? = null

  override fun <ValueType> subscribeToProperty(
    propertyKey: PropertyKey<ValueType, in Window>,
    handleUpdatedValue: (ValueType) -> Unit,
  ): Pair<ValueType, PropertyHolder.Subscription>? = null

  override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in Window>): ValueType? = null

  override fun <ValueType : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in Window>, value: ValueType): Result<Unit> =
    Result.failure(UnsupportedOperationException("Property ${propertyKey.name} is not supported"))

  override fun <ParameterType, ReturnType> execute(
    command: CommandExecutor.Command<ParameterType, ReturnType, in Window>,
    argument: ParameterType,
  ): Result<ReturnType> =
    Result.failure(UnsupportedOperationException("Command ${command.name} is not supported"))

  override fun toString(): String = "FakeWindow($windowId)"
}
