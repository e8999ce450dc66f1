package fleet.frontend.navigation

import andel.editor.Caret
import andel.text.Text

internal class FilesActionsNewScratchFileActionTextClosure1x1x1x1x1(private val documentText: Text) : (Caret) -> CharSequence {
  override fun invoke(caret: Caret): CharSequence {
    return documentText.view().string(caret.selectionStart, caret.selectionEnd)
  }
}
