/*
 * Keeps a reference to FileDialogEntity's onCancel member for later use.
 */
package fleet.frontend.filetree.chooser

internal val FileDialogEntityGeneratedRegistrarRegisterSchemaClosure46 = FileDialogEntity::onCancel
