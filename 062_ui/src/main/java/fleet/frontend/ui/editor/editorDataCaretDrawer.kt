package fleet.frontend.ui.editor

import andel.editor.MultiCaret
import andel.text.Text
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.components.editor.CaretRenderer
import elnovia.ui.components.editor.CaretStyle
import fleet.common.document.EditorEntity

internal fun editorDataCaretDrawer(
  editor: EditorEntity,
  theme: Theme,
  caretRenderer: CaretRenderer,
  mainCaret: MultiCaret,
  isCaretBlinkEnabled: Boolean,
  caretPulseEnabled: Boolean,
  isSmoothCaretEnabled: Boolean,
  text: Text,
): @Composable ElnoviaContext.(MultiCaret, Boolean) -> CaretStyle =
  EditorEntityViewEditorDataClosure6(editor, theme, caretRenderer, mainCaret, isCaretBlinkEnabled, caretPulseEnabled, isSmoothCaretEnabled, text)
