package fleet.marine.frontend

/**
 * Stands in for a logger callback where nothing needs to be logged.
 */
object MarineStateSpecialInlinedLoggerClosure : () -> Unit {
  // Intentionally does nothing.
  override fun invoke() {
  }
}
