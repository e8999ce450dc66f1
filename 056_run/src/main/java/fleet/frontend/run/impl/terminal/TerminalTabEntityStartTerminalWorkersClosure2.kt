/*
 * Suspending no-argument callback whose only work is calling updateTerminalTooltipText.
 */
package fleet.frontend.run.impl.terminal

internal object TerminalTabEntityStartTerminalWorkersClosure2 : suspend () -> Unit {
  override suspend fun invoke() {
    updateTerminalTooltipText()
  }
}
