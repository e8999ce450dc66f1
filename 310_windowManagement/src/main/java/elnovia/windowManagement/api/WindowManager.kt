package elnovia.windowManagement.api

/** The windows of the program and the desktop services around them. */
interface WindowManager : PropertyHolder<WindowManager>, CommandExecutor<WindowManager> {
  /** A manager without properties by default: subclasses that have some override these. */
  override fun <ValueType> subscribeToProperty(
    propertyKey: PropertyKey<ValueType, in WindowManager>,
    handleUpdatedValue: (ValueType) -> Unit,
  ): Pair<ValueType, PropertyHolder.Subscription>? = null

  override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in WindowManager>): ValueType? = null

  override fun <ValueType : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<ValueType, in WindowManager>, value: ValueType): Result<Unit> =
    Result.failure(UnsupportedOperationException("Property ${propertyKey.name} is not supported"))

  override fun <ParameterType, ReturnType> execute(
    command: CommandExecutor.Command<ParameterType, ReturnType, in WindowManager>,
    argument: ParameterType,
  ): Result<ReturnType> = Result.failure(UnsupportedOperationException("Command ${command.name} is not supported"))

  /** A property of the manager as an implementation serves it read-only: [key], with a getter alone. */
  class ReadonlyPropertyKey<ValueType>(val key: PropertyKey<ValueType, WindowManager>) {
    override fun toString(): String = "ReadonlyPropertyKey(${key.name})"
  }

  /**
   * A property of the manager as an implementation serves it writable: [key], with a getter (null while the
   * property has no value) and a setter that takes the value written as [PropertyPresence.Present].
   */
  class WritablePropertyKey<ValueType : Any>(val key: PropertyKey<ValueType, WindowManager>) {
    override fun toString(): String = "WritablePropertyKey(${key.name})"
  }
}

/** The window manager of the current thread, when one is set. */
val windowManagerThreadLocal: ThreadLocal<WindowManager?> = ThreadLocal()
