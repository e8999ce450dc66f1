/*
 * Fills in a new DiffTab: copies the name and both side titles, and creates an editor entity for
 * each side. It then starts the tab with an empty side-by-side diff and empty markup for each
 * side's document.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.diff.common.SideBySideDiff
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.util.UID

internal class DiffTabEntityCreateDiffTabClosure2x1(
  private val name: String,
  private val left: DiffSideLocation,
  private val right: DiffSideLocation,
  private val change: ChangeScope,
  private val uid: UID,
  private val leftEditor: EditorEntity,
  private val rightEditor: EditorEntity,
) : (DiffTab) -> Unit {
  override fun invoke(diffTab: DiffTab) {
    diffTab.name = name
    diffTab.leftSideTitle = left.title
    diffTab.rightSideTitle = right.title
    // Editor ids join uid and name with a side suffix; uid u1 and name a.kt give "u1-a.kt-left"
    // and "u1-a.kt-right".
    diffTab.leftEditor = change.createDiffEditorEntity(
      diffTab,
      "$uid-$name-left",
      leftEditor
    )
    diffTab.rightEditor = change.createDiffEditorEntity(
      diffTab,
      "$uid-$name-right",
      rightEditor
    )
    diffTab.diff = SideBySideDiff(emptyList())
    diffTab.leftMarkup = change.emptyMarkup(leftEditor.document)
    diffTab.rightMarkup = change.emptyMarkup(rightEditor.document)
  }
}
