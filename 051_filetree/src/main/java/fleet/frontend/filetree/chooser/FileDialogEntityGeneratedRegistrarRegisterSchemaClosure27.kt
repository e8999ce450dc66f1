/*
 * Stores a reference to defaultAction that works on any DialogEntity type argument.
 */
package fleet.frontend.filetree.chooser

import fleet.frontend.layout.DialogEntity

internal val FileDialogEntityGeneratedRegistrarRegisterSchemaClosure27 = DialogEntity<*>::defaultAction
