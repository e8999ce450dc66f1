package elnovia.ui.components.editor

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import elnovia.ElnoviaContext
import elnovia.ui.components.FocusTargetScope

/**
 * An editor of [data] that edits through [model]: its text area takes focus when clicked or asked
 * to, and shows the caret while it has focus. An [inputMethodHandler] gives it the window's input
 * method text while it has the focus.
 */
@Composable
fun ElnoviaContext.Editor(
  data: EditorData,
  model: EditorModel,
  modifier: Modifier = Modifier,
  editorId: EditorID = createEditorId(),
  inputMethodHandler: InputMethodHandler? = null,
) {
  val focusRequester = remember { FocusRequester() }
  var focusState by remember { mutableStateOf<FocusState?>(null) }
  FocusTargetScope(focusRequester, { focusState }) {
    InnerEditor(
      data,
      model,
      modifier
        .focusRequester(focusRequester)
        .onFocusChanged { focusState = it }
        .focusable(),
      editorId,
      inputMethodHandler,
    )
  }
}
