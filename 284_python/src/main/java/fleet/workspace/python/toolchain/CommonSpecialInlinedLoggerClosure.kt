package fleet.workspace.python.toolchain

// Empty lambda handed to the file's logger.
object CommonSpecialInlinedLoggerClosure : () -> Unit {
  /**
   * Does nothing; it only fills the function-typed slot.
   */
  override fun invoke() {}
}
