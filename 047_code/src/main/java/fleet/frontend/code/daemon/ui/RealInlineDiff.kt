/*
 * Turns an InlineDiff into an editor over a local document. The diff lines are joined into one
 * Text, and diff slices are computed from it using the configured context line size. Then, inside
 * one change block, a document and editor are created, inline diff markup is applied, and the
 * layout is limited to those slices.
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
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.layout
import fleet.frontend.editor.setSlices
import fleet.frontend.navigation.createLocalDocument
import fleet.kernel.change

import kotlin.ranges.IntRange

internal suspend fun createRealInlineDiffEditor(
  diff : InlineDiff,
  fileAddress: FileAddress? = null,
  scrollToMainCaret: Boolean = true,
): EditorEntity {
  // Every line's text is joined with "\n" and no trailing newline, so lines "a","b" give "a\nb".
  val originalCode = diff.lines.diffLinesToString()
  val codeText = Text.fromString(originalCode)
  val slices =
    buildDiffSlices(diff, codeText, codeText.view().textLines(), AltEnterSettingKeys.contextLineSize.querySettingsKey())
  return change {
    // With a null fileAddress the document gets no location; otherwise error highlighting is
    // turned off for it.
    val documentLocation = fileAddress?.let { DocumentLocation(it, true).withoutErrorHighlighting() }
    val document = createLocalDocument(text = codeText,
                                       location = documentLocation)
    val diffEditor = createEditor(document, lintProviders = emptyList())
    createInlineDiffMarkup(diff, diffEditor)
    // layout!! throws if the new editor has no layout.
    diffEditor.layout!!.setSlices(slices)
    if (!scrollToMainCaret) {
      // Clearing the scroll command is how scrollToMainCaret = false takes effect.
      diffEditor.layout!!.scrollCommand = null
    }
    diffEditor
  }
}

/**
 * The default range is the whole list; subList's end is exclusive, hence last + 1, and an empty
 * list gives an empty string.
 */
private fun List<InlineDiffLine>.diffLinesToString(range: IntRange = this.indices): String =
  subList(range.first, range.last + 1).joinToString("\n", transform = InlineDiffLine::lineText)
