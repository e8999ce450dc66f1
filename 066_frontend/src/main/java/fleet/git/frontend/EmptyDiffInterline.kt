package fleet.git.frontend

import andel.lines.Interline
import andel.lines.LineBasedHeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Construction is internal, so instances only come from the diff patch entries of this module.
 */
class EmptyDiffInterline internal constructor(
  override val height: LineBasedHeight,
  override val binding: Interline.Binding,
) : Interline {

  //  XXX in theory, this could be focusable and handle keyboard events
  override var focusable: Boolean = false
    private set

  override val propagateEvents: Boolean = true
  override val placement: Interline.Placement
    get() = Interline.Placement.ParentOverlay

  companion object {
    /**
     * Fixed height shared by every instance, exposed for callers that need it without an instance.
     */
    val height = 2.dp
  }
}
