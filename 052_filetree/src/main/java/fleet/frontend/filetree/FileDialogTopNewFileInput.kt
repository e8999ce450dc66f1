package fleet.frontend.filetree

import fleet.frontend.filetree.chooser.FileDialogEntity

import elnovia.ElnoviaContext

/**
 * Adapts newFileTextInput to the per-dialog lambda shape the layout content calls.
 */
internal val fileDialogTopNewFileInput: ElnoviaContext.(FileDialogEntity) -> Unit = { dialog ->
    newFileTextInput(dialog)
}
