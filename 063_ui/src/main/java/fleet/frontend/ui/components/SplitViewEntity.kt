package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewEntity

/**
 * A view split between an editor and a preview of the same file; the entity types of such views take
 * this as a mixin. The split modes are shared by the views of one file.
 */
interface SplitViewEntity : Entity {
  /** The editor half; the split view goes with it, so closing the editor closes the split view's tab. */
  val editorView: ViewEntity<EditorLocation> get() = this[editorViewAttr]

  /** The split mode of the editor's own view. */
  val splitModeEntity: PreviewSplitModeEntity get() = this[splitModeEntityAttr]

  /** The split mode used while the view is shown as a preview. */
  val splitModeInPreviewEntity: PreviewSplitModeInPreviewEntity get() = this[splitModeInPreviewEntityAttr]

  /** The layout of the editor half, once the editor view has one. */
  val editorLayout: EditorLayoutEntity? get() = editorView.userEntity as? EditorLayoutEntity

  companion object : Mixin<SplitViewEntity>(SplitViewEntity::class) {
    val editorViewAttr = requiredRef<ViewEntity<EditorLocation>>("editorView", RefFlags.CASCADE_DELETE_BY)
    val splitModeEntityAttr = requiredRef<PreviewSplitModeEntity>("splitModeEntity")
    val splitModeInPreviewEntityAttr = requiredRef<PreviewSplitModeInPreviewEntity>("splitModeInPreviewEntity")
  }
}
