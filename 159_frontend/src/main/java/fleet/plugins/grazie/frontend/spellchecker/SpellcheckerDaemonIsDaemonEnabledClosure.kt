/*
 * Reads the daemon's enabled flag from the spellchecker settings on each call.
 */
package fleet.plugins.grazie.frontend.spellchecker

internal object SpellcheckerDaemonIsDaemonEnabledClosure : () -> Boolean {
  override operator fun invoke(): Boolean {
    return SpellcheckerSettings.isDaemonEnabled()
  }
}
