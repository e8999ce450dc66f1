/*
 * Stores a reference to FileDialogEntity's onCancel member as a value.
 */
package fleet.frontend.filetree.chooser

internal val FileDialogEntityGeneratedRegistrarRegisterSchemaClosure10 = FileDialogEntity::onCancel
