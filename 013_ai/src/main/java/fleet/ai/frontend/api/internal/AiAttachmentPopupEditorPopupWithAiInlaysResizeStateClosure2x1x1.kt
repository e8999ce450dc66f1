/*
 * Supplies a fixed ProposedSize of 460 dp for the popup's resize state.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.ui.unit.dp

import fleet.compose.theme.layout.ProposedSize

internal object AiAttachmentPopupEditorPopupWithAiInlaysResizeStateClosure2x1x1 : () -> ProposedSize {
  override fun invoke(): ProposedSize = ProposedSize(460.dp)
}
