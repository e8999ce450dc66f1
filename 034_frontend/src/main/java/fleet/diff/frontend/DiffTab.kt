/*
 * Describes a side-by-side diff tab entity. It holds the tab name, a title for each side, left and
 * right editor entities, the SideBySideDiff, and one markup entity per side.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.diff.common.SideBySideDiff
import fleet.navigation.frontend.api.DiffSideLocationTitle

interface DiffTab : LegacyEntity {
  var name: String

  var leftSideTitle: DiffSideLocationTitle

  var rightSideTitle: DiffSideLocationTitle

  /**
   * This field carries both cascade annotations, while the markup fields carry only CascadeDelete.
   */
  @CascadeDelete
  @CascadeDeleteBy
  var leftEditor: DiffEditorEntity

  @CascadeDelete
  @CascadeDeleteBy
  var rightEditor: DiffEditorEntity

  var diff: SideBySideDiff

  /**
   * Each side has its own markup entity, so edits on one side shift only that side's markup.
   */
  @CascadeDelete
  var leftMarkup: DiffSideEditorMarkupEntity

  @CascadeDelete
  var rightMarkup: DiffSideEditorMarkupEntity
}
