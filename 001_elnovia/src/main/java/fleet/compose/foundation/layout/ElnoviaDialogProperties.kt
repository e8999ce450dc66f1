package fleet.compose.foundation.layout

/**
 * Used to configure the behavior of a [DialogLayout]
 *
 * @param dismissOnClickOutside Whether the dialog can be dismissed by clicking outside the dialog's bounds.
 *
 * @param focusPolicy The [DialogFocusPolicy] of the dialog.
 *
 */
data class ElnoviaDialogProperties(
  val dismissOnClickOutside: Boolean,
  val focusPolicy: DialogFocusPolicy,
)

fun ElnoviaDialogProperties(
  focusPolicy: DialogFocusPolicy,
  dismissOnOutsideClick: Boolean,
): ElnoviaDialogProperties = ElnoviaDialogProperties(dismissOnOutsideClick, focusPolicy)
