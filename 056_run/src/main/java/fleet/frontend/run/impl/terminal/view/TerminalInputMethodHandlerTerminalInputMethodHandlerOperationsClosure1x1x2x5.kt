/*
 * Always yields 0 as a Long and never reads its Unit argument.
 */
package fleet.frontend.run.impl.terminal.view

internal object TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x5 : (Unit) -> Long {
  override fun invoke(it: Unit): Long = 0L
}
