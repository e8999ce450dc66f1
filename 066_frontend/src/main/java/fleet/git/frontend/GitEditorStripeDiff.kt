/*
 * Supplies editor stripes from the document's HEAD diff. Each fragment of the right-hand reader
 * over the current text becomes one stripe with its start line, line count and a colour key chosen
 * by fragment type.
 */
package fleet.git.frontend

import fleet.common.document.EditorEntity
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.common.DiffFragmentType
import fleet.frontend.ui.editor.EditorStripeDiff
import fleet.frontend.ui.editor.editorStripeDiff
import fleet.kernel.plugins.ContributionScope
import fleet.util.singleOrNullOrThrow

fun ContributionScope.registerEditorStripeDiff() {
  editorStripeDiff(object : EditorStripeDiff { override fun forEditor(editorEntity: EditorEntity): List<EditorStripeDiff.Stripe>? =
    // fails when more than one HEAD diff exists for the document
    lookupDocumentDiff(editorEntity.document, DiffType.HEAD).singleOrNullOrThrow()?.let { diff ->
      diff.headDiff.diff.rightReader(diff.headDiff.document.text).let { reader ->
        (0 until reader.fragmentCounts()).map { index ->
          EditorStripeDiff.Stripe(
            reader.startLine(index).toLong(),
            reader.lineCount(index).toLong(),
            when (reader.fragmentType(index)) {
              // Any type other than ADDED or DELETED uses the modified colour.
              DiffFragmentType.ADDED -> ThemeKeys.gitDiffBackgroundAddedInactive
              DiffFragmentType.DELETED -> ThemeKeys.gitDiffBackgroundDeletedInactive
              else -> ThemeKeys.gitDiffBackgroundModifiedInactive
            }
          )
        }
      }
    }
  })
}
