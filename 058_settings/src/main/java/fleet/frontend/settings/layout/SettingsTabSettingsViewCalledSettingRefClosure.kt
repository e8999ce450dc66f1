/*
 * Always yields null, matching the nullable String held by calledSettingRef.
 */
package fleet.frontend.settings.layout

internal object SettingsTabSettingsViewCalledSettingRefClosure : () -> String? {
  override fun invoke() = null
}
