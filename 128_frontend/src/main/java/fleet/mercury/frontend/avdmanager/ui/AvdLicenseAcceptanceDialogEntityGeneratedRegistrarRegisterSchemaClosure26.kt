/*
 * Mutable property reference to onResult, through which the Boolean result callback of a given
 * dialog entity can be fetched or replaced.
 */
package fleet.mercury.frontend.avdmanager.ui

internal val AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure26: kotlin.reflect.KMutableProperty1<fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity, (kotlin.Boolean) -> kotlin.Unit> = fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity::onResult
