/*
 * Keeps a defaultAction reference usable with a DialogEntity of any type argument.
 */
package fleet.frontend.filetree.chooser

import fleet.frontend.layout.DialogEntity

internal val FileDialogEntityGeneratedRegistrarRegisterSchemaClosure56 = DialogEntity<*>::defaultAction
