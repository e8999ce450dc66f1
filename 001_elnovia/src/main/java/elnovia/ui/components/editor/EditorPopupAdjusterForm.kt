package elnovia.ui.components.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset
import elnovia.ElnoviaContext
import elnovia.model.ActionOwnerData
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace

/**
 * The [EditorPopup] form whose point adjuster is composable ([actions]: it may read theme sizes). The adjuster runs
 * while the popup's content is composed, at the zero point; the shift it gives is kept and [EditorPopup.adjustPoint]
 * moves the anchor point by it (until the content is first composed the point stays as it is). [requestFocus] false
 * makes the popup one that never takes focus; true keeps [focusBehavior]. [noClash] is never passed.
 */
fun EditorPopup(
  offset: Long,
  key: String,
  ownerData: ActionOwnerData,
  onCloseRequested: () -> Boolean,
  focusBehavior: PopupFocusPolicy,
  position: PopupPlace,
  vararg noClash: Unit,
  actions: @Composable (ElnoviaContext, DpOffset) -> DpOffset,
  requestFocus: Boolean,
  content: ElnoviaContextContent,
): EditorPopup {
  val shift = PopupPointShift()
  return EditorPopup(
    offset = offset,
    key = key,
    ownerData = ownerData,
    onCloseRequested = onCloseRequested,
    focusBehavior = if (requestFocus) focusBehavior else PopupFocusPolicy.NonFocusable,
    position = position,
    adjustPoint = { point -> shift.value?.let { DpOffset(point.x + it.x, point.y + it.y) } ?: point },
    renderFn = {
      shift.value = actions(this, DpOffset.Zero)
      content()
    },
  )
}

/** The last shift a composable point adjuster gave; null before the popup's content was composed. */
private class PopupPointShift {
  @Volatile
  var value: DpOffset? = null
}
