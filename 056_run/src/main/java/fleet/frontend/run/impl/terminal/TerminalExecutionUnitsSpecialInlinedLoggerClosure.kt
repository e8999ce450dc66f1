/*
 * A singleton no-argument function whose call does nothing and returns Unit.
 */
package fleet.frontend.run.impl.terminal

object TerminalExecutionUnitsSpecialInlinedLoggerClosure : () -> Unit {
  override fun invoke() {}
}
