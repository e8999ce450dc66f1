/*
 * Contributes editor stripes built from the Git head diff. The editor's document is used to look
 * up one GitDocumentHeadDiff. If none is found, the provider returns null.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.lookupOne
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.common.DiffFragmentType
import fleet.frontend.ui.editor.EditorStripeDiff
import fleet.frontend.ui.editor.editorStripeDiff
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerEditorStripeDiff() {
  editorStripeDiff { editorEntity ->
    lookupOne(GitDocumentHeadDiff::document, editorEntity.document)?.let { diff ->
      val rhs = diff.headDiff.diff.rightReader(diff.headDiff.document.text)
      (0 until rhs.fragmentCounts()).map { index ->
        EditorStripeDiff.Stripe(
          rhs.startLine(index),
          rhs.lineCount(index),
          when (rhs.fragmentType(index)) {
            // Only ADDED and DELETED get their own inactive colors. Any other fragment type gets
            // the modified color.
            DiffFragmentType.ADDED -> ThemeKeys.gitDiffBackgroundAddedInactive
            DiffFragmentType.DELETED -> ThemeKeys.gitDiffBackgroundDeletedInactive
            else -> ThemeKeys.gitDiffBackgroundModifiedInactive
          }
        )
      }
    }
  }
}
