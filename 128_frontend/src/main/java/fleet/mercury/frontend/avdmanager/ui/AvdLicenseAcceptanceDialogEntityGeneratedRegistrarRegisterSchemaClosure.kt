/*
 * Exposes a mutable property reference to onResult, so a dialog's Boolean result callback can be
 * read or assigned reflectively.
 */
package fleet.mercury.frontend.avdmanager.ui

internal val AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure: kotlin.reflect.KMutableProperty1<fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity, (kotlin.Boolean) -> kotlin.Unit> = fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity::onResult
