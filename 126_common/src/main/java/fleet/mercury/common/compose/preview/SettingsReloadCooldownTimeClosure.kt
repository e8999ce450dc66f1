package fleet.mercury.common.compose.preview

/**
 * Only checks that previews are enabled; the value itself is not validated.
 */
internal object SettingsReloadCooldownTimeClosure : Function2<SchemaChecker, Long, Unit> {
    /**
     * Any Long is accepted here, including zero and negatives.
     */
    override fun invoke(checker: SchemaChecker, value: Long) {
        checker.validatePreviewsEnabled()
    }
}
