/*
 * Reads the focus place stored on the editor's layout, giving null if the editor entity is gone or
 * has no layout.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.layout

import elnovia.ReadScope

internal class EditorEntityViewEditorEntityViewFocusBindingClosure1x1(private val editor: EditorEntity) : (ReadScope) -> EditorLayoutFocusPlace? {
  override fun invoke(scope: ReadScope): EditorLayoutFocusPlace? {
    return editor.takeIfExists()?.layout?.editorLayoutFocusPlace
  }
}
