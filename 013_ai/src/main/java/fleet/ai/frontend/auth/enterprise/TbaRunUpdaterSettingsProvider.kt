/*
 * Acts as a no-argument function that returns the settings provider entity from singleOrNull, or
 * null.
 */
package fleet.ai.frontend.auth.enterprise

internal object TbaRunUpdaterSettingsProvider : () -> TbeSettingsProviderEntity? {
  override fun invoke(): TbeSettingsProviderEntity? = TbeSettingsProviderEntity.singleOrNull()
}
