package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.DocumentEntity

/**
 * The changes the closing policy of an editor tab makes, run in the current change.
 */

/** Removes the layout, and the scratch [document] too once none of its editors has a layout. */
internal fun ChangeScope.closeScratch(editorLayout: EditorLayoutEntity, document: DocumentEntity) {
  EditorLayoutClosingPolicyClosure2x3(editorLayout, document).invoke(this)
}

/** Removes only the layout; the document keeps its unsaved changes. */
context(cs: ChangeScope)
internal fun EditorLayoutEntity.detachUnsavedEditorLayout() {
  EditorLayoutClosingPolicyClosure2x4(this).invoke(cs)
}

/** Reverts [document] to its saved text (a scratch is deleted instead), then removes the layout. */
context(cs: ChangeScope)
internal fun EditorLayoutEntity.discardChanges(document: DocumentEntity) {
  EditorLayoutClosingPolicyClosure2x1(this, document).invoke(cs)
}
