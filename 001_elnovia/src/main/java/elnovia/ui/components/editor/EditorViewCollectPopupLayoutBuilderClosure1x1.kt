/*
 * Builds the content of an editor popup: it tracks whether the popup is hovered, picks focus
 * modifiers from the popup's focus policy, and passes the combined modifier chain with the popup's
 * content closure to withModifier. The hover flag and the latest hover callback are shared by the
 * disposable effect and the hover pointer handler.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.pointerInput
import fleet.compose.foundation.autoFocus
import fleet.compose.foundation.focusData
import fleet.compose.foundation.nonFocusable
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.core.focusLayerRoot
import elnovia.ui.withModifier

internal class EditorViewCollectPopupLayoutBuilderClosure1x1(
  private val onHoverChange: (Boolean) -> Unit,
  private val editorPopup: EditorPopup,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    with(boundary) {
      // Both the effect and the hover pointer handler are keyed on Unit, so they read the callback
      // through this state to see a new onHoverChange without restarting.
      val currentOnHoverChange = rememberUpdatedState(onHoverChange)
      // Remembered so the hover flag keeps its value across recompositions.
      val isHovered = remember { mutableStateOf(false) }

      // The Unit key means the effect starts once on entering composition, and its disposal runs
      // only on leaving it.
      DisposableEffect(Unit, EditorViewCollectPopupLayoutBuilderClosure1x1x1(isHovered, currentOnHoverChange))

      val focusRequester = remember { FocusRequester() }
      // Any policy other than NonFocusable takes the focusable branch, and only Modal makes the
      // focus layer root modal.
      val focusModifier =
        if (editorPopup.focusBehavior == PopupFocusPolicy.NonFocusable) {
          Modifier
            .focusData(EditorViewCollectPopupLayoutBuilderFocusModifierClosure1x1x1(editorPopup))
            .nonFocusable()
        } else {
          Modifier
            .autoFocus()
            .focusLayerRoot(
              editorPopup.focusBehavior == PopupFocusPolicy.Modal,
              editorPopup.key,
              EditorViewCollectPopupLayoutBuilderFocusModifierClosure1x1x2(editorPopup),
            )
            .focusData(EditorViewCollectPopupLayoutBuilderFocusModifierClosure1x1x3(editorPopup))
        }

      withModifier(
        Modifier
          .focusRequester(focusRequester)
          .pointerInput(focusRequester, EditorViewCollectPopupLayoutBuilderClosure1x1x2(focusRequester))
          .pointerInput(Unit, EditorViewCollectPopupLayoutBuilderClosure1x1x3(isHovered, currentOnHoverChange))
          .then(focusModifier),
        EditorViewCollectPopupLayoutBuilderClosure1x1x4(editorPopup),
      )
    }
  }
}
