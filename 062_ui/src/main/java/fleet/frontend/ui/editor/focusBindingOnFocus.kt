package fleet.frontend.ui.editor

import elnovia.ReadScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutFocusPlace

internal fun focusBindingOnFocus(editor: EditorEntity): ReadScope.() -> EditorLayoutFocusPlace? =
  EditorEntityViewEditorEntityViewFocusBindingClosure1x1(editor)
