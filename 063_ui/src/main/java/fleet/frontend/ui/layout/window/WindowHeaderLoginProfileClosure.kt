package fleet.frontend.ui.layout.window

/**
 * Condition of the login profile header widget; always `false`.
 */
internal object WindowHeaderLoginProfileClosure : () -> Boolean {
  /**
   * Returns the constant false, never reading any state.
   */
  override fun invoke(): Boolean = false
}
