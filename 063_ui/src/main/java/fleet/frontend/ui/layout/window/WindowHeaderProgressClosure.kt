package fleet.frontend.ui.layout.window

/**
 * Condition of the progress header widget; always `false`.
 */
internal object WindowHeaderProgressClosure : () -> Boolean {
  /**
   * Returns the constant false, never reading any state.
   */
  override fun invoke(): Boolean = false
}
