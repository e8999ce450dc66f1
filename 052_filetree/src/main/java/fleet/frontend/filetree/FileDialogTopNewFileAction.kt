package fleet.frontend.filetree

import fleet.frontend.filetree.chooser.FileDialogEntity

import elnovia.ElnoviaContext

// File name field and its submit button, placed side by side by FileDialogTopLayoutMeasure.
internal class FileDialogTopNewFileAction(
  private val dialog: FileDialogEntity,
) : Function1<ElnoviaContext, Unit> {
  /**
   * Order matters: the measure code reads the name field as child 0 and the submit button as child
   * 1.
   */
  override fun invoke(context: ElnoviaContext) {
    context.fileNameInput(dialog)
    context.fileNameSubmitButton(dialog)
  }
}
