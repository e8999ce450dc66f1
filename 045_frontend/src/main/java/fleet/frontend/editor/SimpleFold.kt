/*
 * Defines a fold that has a widget and does not take focus. Its placeholder defaults to three
 * dots, and callers choose whether it starts folded.
 */
package fleet.frontend.editor

import andel.lines.Fold

data class SimpleFold(
  val id: Long,
  val placeholder: String = Default,
  override val defaultFolded: Boolean = false,
) : Fold {
  override val hasWidget: Boolean = true
  override val focusable: Boolean = false

  companion object {
    const val Default: String = "..."
  }
}
