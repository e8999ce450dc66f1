/*
 * Defines a fold shown as placeholder text, with a selection flag and action ids for a click and
 * an optional double-click.
 */
package fleet.frontend.editor

import andel.lines.Fold
import elnovia.model.ActionId

/**
 * Fold displaying [placeholder] string.
 */
data class SelectableFold(
  val id: Long,
  val placeholder: String,
  val selected: Boolean,
  val onClickTrigger: ActionId,
  val onDoubleClick: ActionId? = null,
) : Fold {
  /**
   * No widget, starts unfolded and never takes focus.
   */
  override val hasWidget: Boolean = false
  override val defaultFolded: Boolean = false
  override val focusable: Boolean = false
}
