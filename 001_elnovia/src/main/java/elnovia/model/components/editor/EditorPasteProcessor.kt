package elnovia.model.components.editor

import andel.editor.MutableEditor

/**
 * Lets a caller rewrite the pasted inputs and get a hook to run after the paste.
 */
interface EditorPasteProcessor {
  /**
   * Called before the input has been pasted to the editor. Can be used to transform the input to be pasted.
   *
   * The resulting [AfterPaste] instance can be used for any actions that should be done after the paste (e.g. "format pasted code",
   * "select pasted code").
   *
   * After paste, if multiple carets are active and the input only has one line, the input will be inserted one time for every active caret,
   * and the count of inputs provided will match the count of carets. If the input has multiple lines or multicaret paste is not active,
   * the input will be inserted once and only the first caret will be used.
   *
   * The same [AfterPaste] object can be used for all the paste steps.
   *
   * Pasting using editor rectangle selection is NOT supported.
   */
  fun MutableEditor.beforePaste(inputs: List<String>): AfterPaste

  fun interface AfterPaste {
    fun MutableEditor.afterPaste()

    companion object {
      // An AfterPaste that does nothing, for processors with no post-paste work.
      val Noop: AfterPaste = AfterPaste {}
    }
  }
}
