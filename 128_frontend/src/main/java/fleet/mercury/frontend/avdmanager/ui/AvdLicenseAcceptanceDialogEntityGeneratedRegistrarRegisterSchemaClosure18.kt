/*
 * Another mutable reference to the same onResult property, typed for reading or replacing the
 * Boolean callback on any dialog entity.
 */
package fleet.mercury.frontend.avdmanager.ui

internal val AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure18: kotlin.reflect.KMutableProperty1<fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity, (kotlin.Boolean) -> kotlin.Unit> = fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity::onResult
