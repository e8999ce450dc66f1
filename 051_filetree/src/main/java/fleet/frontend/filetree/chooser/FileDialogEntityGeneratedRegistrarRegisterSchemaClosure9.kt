/*
 * Holds FileDialogEntity's onCancel member as a reference that can be passed around.
 */
package fleet.frontend.filetree.chooser

internal val FileDialogEntityGeneratedRegistrarRegisterSchemaClosure9 = FileDialogEntity::onCancel
