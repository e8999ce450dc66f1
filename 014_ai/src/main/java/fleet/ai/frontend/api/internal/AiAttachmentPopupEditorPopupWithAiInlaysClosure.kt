package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.frontend.code.completion.ui.completionListIndent
import elnovia.ElnoviaContext

/**
 * Offsets the popup anchor in the same way for every popup that uses it.
 */
internal object AiAttachmentPopupEditorPopupWithAiInlaysClosure : @Composable (ElnoviaContext, DpOffset) -> DpOffset {

  // Shifts the popup left by the completion list indent and up by 10dp
  @Composable override fun invoke(editorPopup: ElnoviaContext, p: DpOffset): DpOffset {
    // Moving left by the completion indent lines the popup text up with the typed prefix, as in
    // completion lists.
    return p.copy(
      x = p.x - editorPopup.completionListIndent(),
      y = p.y - 10.dp,
    )
  }
}
