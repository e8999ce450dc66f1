package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusDataContext

internal fun focusDataHandler(editor: EditorEntity): FocusDataContext.() -> Unit =
  EditorEntityViewEditorEntityViewClosure2(editor)
