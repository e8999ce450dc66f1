/*
 * Exposes a mutable property reference to defaultAction, whose value is a nullable suspend
 * function turning an ActionContext into a ConfirmDialogCommand.
 */
package fleet.mercury.frontend.avdmanager.ui

internal val AvdLicenseAcceptanceDialogEntityGeneratedRegistrarRegisterSchemaClosure6: kotlin.reflect.KMutableProperty1<fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity, (suspend (elnovia.model.ActionContext) -> fleet.frontend.layout.ConfirmDialogCommand)?> = fleet.mercury.frontend.avdmanager.ui.AvdLicenseAcceptanceDialogEntity::defaultAction
