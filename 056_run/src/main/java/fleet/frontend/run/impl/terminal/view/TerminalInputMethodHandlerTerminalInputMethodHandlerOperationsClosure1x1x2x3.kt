/*
 * Returns offset 0 on every call, ignoring its Unit argument.
 */
package fleet.frontend.run.impl.terminal.view

internal object TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x3 : (Unit) -> Long {
  override fun invoke(it: Unit): Long = 0L
}
