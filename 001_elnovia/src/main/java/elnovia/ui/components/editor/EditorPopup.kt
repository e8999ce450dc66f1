/*
 * Describes a popup tied to an editor offset by holding its key, owner, close callback, placement
 * settings and content function. Both constructors build the same value, so equality, hashCode and
 * copy() see only the primary properties.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.unit.DpOffset
import elnovia.ElnoviaContext
import elnovia.model.ActionOwnerData
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace

/**
 * By default the focus policy is Modal, the place is Bottom and the direction is LeftToRight.
 * There is no explicit point, adjustPoint returns its input unchanged, outside clicks do not close
 * the popup, and pointer events are consumed. The secondary constructor takes content before
 * consumePointerInputEvents, which gives it a distinct parameter list. Calls that use the names
 * owner, alignToPoint or content go to that constructor.
 */
data class EditorPopup(
  // editor
  val offset: Long,
  val key: String,
  val ownerData: ActionOwnerData,
  val onCloseRequested: () -> Boolean,
  // popup
  val focusBehavior: PopupFocusPolicy = PopupFocusPolicy.Modal,
  val position: PopupPlace = PopupPlace.Bottom,
  val point: DpOffset? = null,
  val adjustPoint: ElnoviaContext.(point: DpOffset) -> DpOffset = { it },
  val direction: PopupDirection = PopupDirection.LeftToRight,
  val triggerCloseOnOutsideClick: Boolean = false,
  val postlinePopup: Boolean = false,
  val consumePointerInputEvents: Boolean = true,
  // content
  val renderFn: ElnoviaContextContent,
) {
  /** The form entity popups are built with: [owner] owns the popup's actions, [alignToPoint] marks a postline popup. */
  constructor(
    offset: Long,
    key: String,
    owner: ActionOwnerData,
    onCloseRequested: () -> Boolean,
    focusBehavior: PopupFocusPolicy = PopupFocusPolicy.Modal,
    position: PopupPlace = PopupPlace.Bottom,
    point: DpOffset? = null,
    adjustPoint: ElnoviaContext.(point: DpOffset) -> DpOffset = { it },
    direction: PopupDirection = PopupDirection.LeftToRight,
    triggerCloseOnOutsideClick: Boolean = false,
    alignToPoint: Boolean = false,
    content: ElnoviaContextContent,
    consumePointerInputEvents: Boolean = true,
  ) : this(
    offset = offset,
    key = key,
    ownerData = owner,
    onCloseRequested = onCloseRequested,
    focusBehavior = focusBehavior,
    position = position,
    point = point,
    adjustPoint = adjustPoint,
    direction = direction,
    triggerCloseOnOutsideClick = triggerCloseOnOutsideClick,
    postlinePopup = alignToPoint,
    consumePointerInputEvents = consumePointerInputEvents,
    renderFn = content,
  )
}
