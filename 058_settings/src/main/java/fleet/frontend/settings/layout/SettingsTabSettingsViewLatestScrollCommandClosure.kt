/*
 * Always returns the constant -1L as a Long, taking no input.
 */
package fleet.frontend.settings.layout

internal object SettingsTabSettingsViewLatestScrollCommandClosure : () -> Long {
  override fun invoke(): Long = -1L
}
