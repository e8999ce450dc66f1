/*
 * Reflective handle on onResult, giving get and set access to a dialog entity's Boolean result
 * callback without naming the property.
 */
package fleet.mercury.frontend.avdmanager.ui

internal val AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure2: kotlin.reflect.KMutableProperty1<fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity, (kotlin.Boolean) -> kotlin.Unit> = fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity::onResult
