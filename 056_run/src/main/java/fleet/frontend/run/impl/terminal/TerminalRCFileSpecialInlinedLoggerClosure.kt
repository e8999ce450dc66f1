/*
 * A function object that does nothing; the terminal files here pass it to KLoggers.logger.
 */
package fleet.frontend.run.impl.terminal

object TerminalRCFileSpecialInlinedLoggerClosure : () -> Unit {
  // Intentionally does nothing.
  override operator fun invoke() {
  }
}
