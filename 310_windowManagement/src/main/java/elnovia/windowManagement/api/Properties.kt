package elnovia.windowManagement.api

/** A property of owners of kind OwnerType (a window, a screen, the file manager, ...), named for logs. */
open class PropertyKey<ValueType, in OwnerType>(val name: String) {
  override fun toString(): String = name
}

/** An owner of properties that can be read, written and watched. */
interface PropertyHolder<OwnerType> {
  /** Calls handleUpdatedValue on each change; returns the current value and the subscription, or null if unsupported. */
  fun <ValueType> subscribeToProperty(
    propertyKey: PropertyKey<ValueType, in OwnerType>,
    handleUpdatedValue: (ValueType) -> Unit,
  ): Pair<ValueType, Subscription>?

  /** The value, or null when this owner does not have the property. */
  operator fun <ValueType> get(propertyKey: PropertyKey<ValueType, in OwnerType>): ValueType?

  operator fun <ValueType : Any> set(propertyKey: WritablePropertyKey<ValueType, in OwnerType>, value: ValueType): Result<Unit>

  /** Stops the updates of one subscription. */
  fun interface Subscription {
    fun cancel()
  }

  /** A property that can also be written. */
  open class WritablePropertyKey<ValueType, in OwnerType>(name: String) : PropertyKey<ValueType, OwnerType>(name)
}

/** An owner of commands. */
interface CommandExecutor<OwnerType> {
  fun <ParameterType, ReturnType> execute(
    command: Command<ParameterType, ReturnType, in OwnerType>,
    argument: ParameterType,
  ): Result<ReturnType>

  /** A command taking ParameterType and giving ReturnType, named for logs. */
  open class Command<ParameterType, ReturnType, in OwnerType>(val name: String) {
    override fun toString(): String = name
  }

  /** The failure of execute when the owner does not implement the command. */
  class UnknownCommandException(val command: Command<*, *, *>) : RuntimeException("Unknown command: $command")
}

/** A window of the program. */
interface Window : PropertyHolder<Window>, CommandExecutor<Window> {
  val windowId: Long
}

/** The desktop's file manager (Finder, Explorer, ...). */
interface FileManager : PropertyHolder<FileManager>, CommandExecutor<FileManager>
