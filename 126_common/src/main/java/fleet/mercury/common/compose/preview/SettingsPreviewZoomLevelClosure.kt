package fleet.mercury.common.compose.preview

/**
 * Checks that the preview zoom level is higher than 0.
 */
internal object SettingsPreviewZoomLevelClosure : Function2<SchemaChecker, Double, Unit> {
    override fun invoke(checker: SchemaChecker, zoomLevel: Double) {
        checker.validatePreviewsEnabled()

        // Zero and negative values are rejected; a value like 0.5 passes.
        checker.validate(zoomLevel > 0) { "Zoom level must be higher than 0" }
    }
}
