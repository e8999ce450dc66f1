/*
 * Supplies a no-argument callback object whose invoke does nothing.
 */
package fleet.frontend.run.impl.terminal

object TerminalRendererSpecialInlinedLoggerClosure: () -> Unit {
  override fun invoke() {
    // no-op
  }
}
