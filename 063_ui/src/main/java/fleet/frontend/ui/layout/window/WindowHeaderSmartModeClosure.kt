package fleet.frontend.ui.layout.window

/**
 * Condition of the smart mode header widget; always `false`.
 */
internal object WindowHeaderSmartModeClosure : () -> Boolean {
  /**
   * Returns the constant false, never reading any state.
   */
  override fun invoke(): Boolean = false
}
