package elnovia.ui.components.editor

import andel.lines.Postline

/**
 * Postlines are paired with their Long offsets.
 */
internal data class PostlineWidget(
  val top: Int,
  val minLeft: Int,
  val postlines: List<Pair<Long, Postline>>
)
