/*
 * Callback that does nothing when invoked and returns Unit.
 */
package fleet.frontend.run.impl.terminal

object TerminalTabEntityLoggerInvokeInlinedLoggerClosure2x1 : () -> Unit {
  override fun invoke() {
    // no-op
  }
}
