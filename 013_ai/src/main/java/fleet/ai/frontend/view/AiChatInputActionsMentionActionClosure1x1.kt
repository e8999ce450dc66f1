package fleet.ai.frontend.view

import androidx.compose.ui.focus.FocusRequester

import fleet.ai.frontend.api.internal.AiAttachmentsPopup

import kotlin.ranges.coerceAtLeast
import kotlin.text.getOrNull

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.components.TextInputData

internal class AiChatInputActionsMentionActionClosure1x1(
  private val mentionActionContext: ElnoviaContext,
  private val textInputState: StateCell<TextInputData>,
  private val attachmentsPopup: AiAttachmentsPopup,
  private val inputFocusRequester: FocusRequester,
) : (PerformScope) -> Unit {

  override fun invoke(p1: PerformScope) {
    val input = mentionActionContext.read(textInputState)
    // The character before the caret: caret offset 5 checks index 4; offset 0 gives -1, which
    // getOrNull turns into null.
    val currentIndex = input.editor.multiCaret.primaryCaret.offset.toInt() - 1
    val symbolUnderCaret = input.content.getOrNull(currentIndex)
    val isAtSignUnderCaret = symbolUnderCaret == '@'
    // if cursor symbol is '@' then it's typed by the user, otherwise type it to the model
    if (!isAtSignUnderCaret) {
      textInputState.update { it.typeIn("@") }
    }

    // The '@' is either the character just before the caret, or the one typed in at the caret
    // offset; the index never goes below 0.
    val atSignIndex = (if (isAtSignUnderCaret) currentIndex else currentIndex + 1).coerceAtLeast(0)
    attachmentsPopup.toggleMentions(atSignIndex = atSignIndex, filter = "")
    // Focus returns to the input so typing continues into the mention filter.
    inputFocusRequester.requestFocus()
  }

}
