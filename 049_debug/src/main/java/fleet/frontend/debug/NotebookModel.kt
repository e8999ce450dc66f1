/*
 * Holds the prior notebook steps together with the prompt's input model.
 */
package fleet.frontend.debug

internal data class NotebookModel(
  val history: List<NotebookStepModel>,
  val promptInputModel: NoteInputModel,
)
