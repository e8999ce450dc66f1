package fleet.workspace.python

/**
 * A no-op closure; invoking it has no effect.
 */
object PythonLauncherSpecialInlinedLoggerClosure : () -> Unit {
  // Intentionally does nothing.
  override fun invoke() {}
}
