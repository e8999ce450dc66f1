/*
 * Stateless function reporting whether GrazieSettings currently has the daemon enabled.
 */
package fleet.plugins.grazie.frontend

internal object GrazieCheckerDaemonIsDaemonEnabledClosure : () -> Boolean {
  override fun invoke(): Boolean {
    return GrazieSettings.isDaemonEnabled()
  }
}
