package fleet.mercury.frontend.schema

/**
 * A no-op callback for places that require a function; invoking it has no effect.
 */
object UtilSpecialInlinedLoggerClosure : () -> Unit {
  // Intentionally does nothing.
  override fun invoke() { }
}
