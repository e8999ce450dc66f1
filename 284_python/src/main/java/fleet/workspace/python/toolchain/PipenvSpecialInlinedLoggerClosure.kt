package fleet.workspace.python.toolchain

/**
 * A no-op callback used by the file's logger.
 */
object PipenvSpecialInlinedLoggerClosure : () -> Unit {
  /**
   * Intentionally empty; invoking it has no effect.
   */
  override fun invoke() {}
}
