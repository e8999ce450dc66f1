/*
 * Holds the onCancel member of FileDialogEntity as a reference value.
 */
package fleet.frontend.filetree.chooser

internal val FileDialogEntityGeneratedRegistrarRegisterSchemaClosure65 = FileDialogEntity::onCancel
