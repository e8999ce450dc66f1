/*
 * Top, minimum left, and postlines each paired with a Long.
 */
package elnovia.ui.components.editor

import andel.lines.Postline

data class PostlineWidget(
  val top: Int,
  val minLeft: Int,
  val postlines: List<Pair<Long, Postline>>
)
