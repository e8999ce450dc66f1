package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.BoundedOpenPropertyMap
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.WindowManager

/**
 * A property holder built from a getter (and a setter for writable keys) per key, recorded by build in a map;
 * subscribers hear of each set and invalidate.
 */
class FleetUtilPropertyHolder<OwnerType>(
  build: MutableBoundedOpenPropertyMap<OwnerType, PropertyImplementation<Any>>.() -> Unit,
) : PropertyHolder<OwnerType> {
  private class Entry(val getter: () -> Any?, val setter: ((Any?) -> Unit)?) {
    val subscribers = mutableListOf<(Any?) -> Unit>()
  }

  private val entries = HashMap<PropertyKey<*, *>, Entry>()

  init {
    val implementations = MutableBoundedOpenPropertyMap<OwnerType, PropertyImplementation<Any>>()
    implementations.build()
    for (key in implementations.keys) {
      val implementation = implementations.getBounded(key) ?: continue
      @Suppress("UNCHECKED_CAST")
      implementProperty(key as PropertyKey<Any, in OwnerType>, implementation.getter, implementation.setter)
    }
  }

  @Suppress("UNCHECKED_CAST")
  fun <ValueType> implementProperty(key: PropertyKey<ValueType, in OwnerType>, getter: () -> ValueType, setter: ((ValueType) -> Unit)?) {
    entries[key] = Entry(getter, setter as ((Any?) -> Unit)?)
  }

  @Suppress("UNCHECKED_CAST")
  override fun <ValueType> subscribeToProperty(
    propertyKey: PropertyKey<ValueType, in OwnerType>,
    handleUpdatedValue: (ValueType) -> Unit,
  ): Pair<ValueType, PropertyHolder.Subscription>? {
    val entry = entries[propertyKey] ?: return null
    val handler = handleUpdatedValue as (Any?) -> Unit
    synchronized(entry) { entry.subscribers.add(handler) }
    return entry.getter() as ValueType to PropertyHolder.Subscription { synchronized(entry) { entry.subscribers.remove(handler) } }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in OwnerType>): ValueType? =
    entries[propertyKey]?.getter?.invoke() as ValueType?

  override fun <ValueType : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in OwnerType>, value: ValueType): Result<Unit> {
    val setter = entries[propertyKey]?.setter
      ?: return Result.failure(UnsupportedOperationException("Property ${propertyKey.name} cannot be set"))
    return runCatching { setter(value) }.onSuccess { invalidate(propertyKey) }
  }

  /** Tells the subscribers of key its current value; fails for a key this holder lacks. */
  fun <ValueType> invalidate(propertyKey: PropertyKey<ValueType, in OwnerType>): Result<Unit> {
    val entry = entries[propertyKey]
      ?: return Result.failure(UnsupportedOperationException("Unknown property ${propertyKey.name}"))
    val value = entry.getter()
    synchronized(entry) { entry.subscribers.toList() }.forEach { it(value) }
    return Result.success(Unit)
  }
}

fun <OwnerType, ValueType> FleetUtilPropertyHolder<OwnerType>.implement(
  key: PropertyKey<ValueType, in OwnerType>,
  getter: () -> ValueType,
  setter: ((ValueType) -> Unit)? = null,
) = implementProperty(key, getter, setter)

/** A command executor built from one handler per command; other commands fail. */
class FleetUtilCommandExecutor<OwnerType>(build: FleetUtilCommandExecutor<OwnerType>.() -> Unit) : CommandExecutor<OwnerType> {
  private val handlers = HashMap<CommandExecutor.Command<*, *, *>, (Any?) -> Any?>()

  init {
    build()
  }

  /** An executor of the commands recorded in implementations (see the map's implement). */
  @Suppress("UNCHECKED_CAST")
  constructor(implementations: BoundedOpenPropertyMap<OwnerType, CommandImplementation<Any, Any>>) : this({
    for (implementation in implementations.asMap().values) {
      implementCommand(implementation.command as CommandExecutor.Command<Any?, Any?, in OwnerType>, implementation.invoker as (Any?) -> Any?)
    }
  })

  @Suppress("UNCHECKED_CAST")
  fun <ParameterType, ReturnType> implementCommand(
    command: CommandExecutor.Command<ParameterType, ReturnType, in OwnerType>,
    handler: (ParameterType) -> ReturnType,
  ) {
    handlers[command] = handler as (Any?) -> Any?
  }

  @Suppress("UNCHECKED_CAST")
  override fun <ParameterType, ReturnType> execute(
    command: CommandExecutor.Command<ParameterType, ReturnType, in OwnerType>,
    argument: ParameterType,
  ): Result<ReturnType> {
    val handler = handlers[command]
      ?: return Result.failure(UnsupportedOperationException("Command ${command.name} is not supported"))
    return runCatching { handler(argument) as ReturnType }
  }
}

fun <OwnerType, ParameterType, ReturnType> FleetUtilCommandExecutor<OwnerType>.implement(
  command: CommandExecutor.Command<ParameterType, ReturnType, in OwnerType>,
  invoker: (ParameterType) -> ReturnType,
) = implementCommand(command, invoker)

/** How one property is served: a getter, and a setter for writable keys. */
class PropertyImplementation<T>(val getter: () -> T, val setter: ((T) -> Unit)?)

/** Records how the read-only key is served, to be built into a [FleetUtilPropertyHolder]. */
fun <OwnerType, ValueType> MutableBoundedOpenPropertyMap<OwnerType, PropertyImplementation<Any>>.implement(
  key: PropertyKey<ValueType, in OwnerType>,
  getter: () -> ValueType,
) = implement(key, getter, null)

/** Records how key is served (setter null for a read-only key), to be built into a [FleetUtilPropertyHolder]. */
@Suppress("UNCHECKED_CAST")
fun <OwnerType, ValueType> MutableBoundedOpenPropertyMap<OwnerType, PropertyImplementation<Any>>.implement(
  key: PropertyKey<ValueType, in OwnerType>,
  getter: () -> ValueType,
  setter: ((ValueType) -> Unit)?,
) = putBounded(key, PropertyImplementation(getter, setter) as PropertyImplementation<Any>)

/** The same as [implement] with a setter, under the name of the holder's own method. */
fun <OwnerType, ValueType> MutableBoundedOpenPropertyMap<OwnerType, PropertyImplementation<Any>>.implementProperty(
  key: PropertyKey<ValueType, in OwnerType>,
  getter: () -> ValueType,
  setter: ((ValueType) -> Unit)?,
) = implement(key, getter, setter)

/** Records how the manager's read-only [key] is served: by [getter] alone. */
fun <ValueType> MutableBoundedOpenPropertyMap<WindowManager, PropertyImplementation<Any>>.implement(
  key: WindowManager.ReadonlyPropertyKey<ValueType>,
  getter: () -> ValueType,
) = implement(key.key, getter, null)

/**
 * Records how the manager's writable [key] is served: [getter] gives the value (null while there is none) and
 * [setter] takes each value written, as [PropertyPresence.Present].
 */
@Suppress("UNCHECKED_CAST")
fun <ValueType : Any> MutableBoundedOpenPropertyMap<WindowManager, PropertyImplementation<Any>>.implement(
  key: WindowManager.WritablePropertyKey<ValueType>,
  getter: () -> ValueType?,
  setter: (PropertyPresence<ValueType>) -> Unit,
) = implement(key.key as PropertyKey<ValueType?, WindowManager>, getter) { value: ValueType? -> setter(PropertyPresence.ofNullable(value)) }

/** How one command is served: the command and the function that runs it. */
class CommandImplementation<ParameterType, ReturnType>(
  val command: CommandExecutor.Command<ParameterType, ReturnType, *>,
  val invoker: (ParameterType) -> ReturnType,
)

/** The key a command's implementation is recorded under in a map: equal for the same command. */
private class CommandImplementationKey<OwnerType>(val command: CommandExecutor.Command<*, *, *>) : PropertyKey<Unit, OwnerType>(command.name) {
  override fun equals(other: Any?): Boolean = other is CommandImplementationKey<*> && other.command == command
  override fun hashCode(): Int = command.hashCode()
}

/** Records how command is run (in place of an earlier record for it), to be built into a [FleetUtilCommandExecutor]. */
@Suppress("UNCHECKED_CAST")
fun <OwnerType, ParameterType, ReturnType> MutableBoundedOpenPropertyMap<OwnerType, CommandImplementation<Any, Any>>.implement(
  command: CommandExecutor.Command<ParameterType, ReturnType, in OwnerType>,
  invoker: (ParameterType) -> ReturnType,
) = putBounded(CommandImplementationKey<OwnerType>(command), CommandImplementation(command, invoker) as CommandImplementation<Any, Any>)
