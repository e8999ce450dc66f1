/*
 * Turns an inline diff into a real editor. The diff lines are joined into one text, and that text
 * is cut into display slices around the changes. The editor is then built on a local document
 * inside a single change block. The number of context lines comes from the alt-enter settings, and
 * the caller can choose to skip the initial scroll to the caret.
 */
package fleet.frontend.code.daemon.ui

import andel.text.Text
import andel.text.textLines

import fleet.api.FileAddress
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.withoutErrorHighlighting
import fleet.common.document.EditorEntity
import fleet.common.settings.querySettingsKey
import fleet.diff.common.InlineDiff
import fleet.diff.common.InlineDiffLine
import fleet.diff.common.buildDiffSlices
import fleet.diff.frontend.createInlineDiffMarkup
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.navigation.createLocalDocument
import fleet.kernel.change

internal suspend fun createRealInlineDiffEditor(diff: InlineDiff,
                                                fileAddress: FileAddress? = null,
                                                scrollToMainCaret: Boolean = true): EditorEntity {
  val documentText = diffLinesToString(diff.lines)
  val text = Text.fromString(documentText)
  // Slices are computed from the same Text the document will hold, so slice positions match the
  // editor's lines.
  val lines = diff.buildDiffSlices(text, text.view().textLines(),
                                   contextLineSize = querySettingsKey(AltEnterSettingKeys.contextLineSize))
  return change {
    // With no file address the document has no location; with one, the location has error
    // highlighting turned off.
    val localDocument = createLocalDocument(text = text,
                                            location = fileAddress?.let { DocumentLocation(it, true).withoutErrorHighlighting() })
    createEditor(localDocument, emptyList()).also {
      createInlineDiffMarkup(diff, it)
      // A freshly created editor is expected to have a layout here; the !! throws if it does not.
      it.layout!!.setSlices(lines)
      // Clearing the layout's pending scroll command is how the caller opts out of scrolling to
      // the main caret.
      if(!scrollToMainCaret) {
        it.layout!![EditorLayoutEntity.scrollCommandAttr] = null
      }
    }
  }
}

/**
 * Joins the texts of the lines in [range] with line breaks.
 */
private fun diffLinesToString(lines: List<InlineDiffLine>, range: IntRange = lines.indices): String {
  // subList's end is exclusive, hence last + 1: three lines with the default range 0..2 yield all
  // three, joined without a trailing break.
  return lines.subList(range.first, range.last + 1).joinToString("\n") { diffLine -> diffLine.text }
}
