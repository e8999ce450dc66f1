/*
 * Checks the Boolean cancellation setting: previews must be enabled, and a true value is rejected
 * while reload cooldown time or instant reload time is set.
 */
package fleet.mercury.common.compose.preview

internal object SettingsDontCancelPreviewWhenNewChangesArriveClosure : Function2<SchemaChecker, Boolean, Unit> {
    override fun invoke(checker: SchemaChecker, doCancellation: Boolean) {
        checker.validatePreviewsEnabled()
        checker.validate(reloadCooldownTime.hasNotBeenSet() || !doCancellation, SettingsDontCancelPreviewWhenNewChangesArriveClosure1x1)
        checker.validate(instantReloadTime.hasNotBeenSet() || !doCancellation) {
            "`${instantReloadTime.key}` has no effect when this key is enabled"
        }
    }
}
