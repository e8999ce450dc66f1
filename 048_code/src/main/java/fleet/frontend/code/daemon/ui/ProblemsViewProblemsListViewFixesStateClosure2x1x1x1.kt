/*
 * Supplies null as the starting value of the fixes list.
 */
package fleet.frontend.code.daemon.ui

internal object ProblemsViewProblemsListViewFixesStateClosure2x1x1x1 : () -> List<DaemonFix>? {
  override fun invoke(): List<DaemonFix>? {
    return null
  }
}
