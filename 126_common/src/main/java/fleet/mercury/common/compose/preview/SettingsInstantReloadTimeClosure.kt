/*
 * Checks the instant reload time setting: previews must be enabled, and the reload cooldown time
 * read from settings must not be 0; the passed value itself goes unchecked.
 */
package fleet.mercury.common.compose.preview

import fleet.common.settings.querySettingsKey

internal object SettingsInstantReloadTimeClosure : Function2<SchemaChecker, Long, Unit> {
    override fun invoke(checker: SchemaChecker, instantReloadTime: Long) {
        checker.validatePreviewsEnabled()
        checker.validate(querySettingsKey(reloadCooldownTime) != 0L) {
            "Changing instant reload time has no effect if `${reloadCooldownTime.key}` = 0. " +
            "Either remove this key or set ${reloadCooldownTime.key} > 0"
        }
    }
}
