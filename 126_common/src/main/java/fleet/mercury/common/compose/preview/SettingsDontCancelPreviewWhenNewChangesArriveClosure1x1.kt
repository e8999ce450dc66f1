/*
 * Builds, on each call, a message naming reloadCooldownTime's key.
 */
package fleet.mercury.common.compose.preview

internal object SettingsDontCancelPreviewWhenNewChangesArriveClosure1x1 : () -> String {
  override fun invoke() = "`${reloadCooldownTime.key}` has no effect when this key is enabled"
}
