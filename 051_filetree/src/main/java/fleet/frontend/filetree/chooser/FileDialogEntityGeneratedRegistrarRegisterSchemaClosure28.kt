/*
 * Stores a reference to defaultAction resolved on FileDialogEntity itself, not DialogEntity.
 */
package fleet.frontend.filetree.chooser

internal val FileDialogEntityGeneratedRegistrarRegisterSchemaClosure28 = FileDialogEntity::defaultAction
