/*
 * Accumulates a group of element indices, each with its max intrinsic width, and keeps a running
 * total of those widths. extend appends the index and width together and adds the width to the
 * total. elements pairs them back up in insertion order.
 */
package fleet.compose.theme.layout

internal class PriorityElements private constructor(
  private val indices: MutableList<Int>,
  private val maxIntrinsicWidths: MutableList<Int>,
  maxIntrinsicWidth: Int
) {

  constructor(index: Int, maxIntrinsicWidth: Int) : this(mutableListOf(index),
                                                         mutableListOf(maxIntrinsicWidth),
                                                         maxIntrinsicWidth)

  var maxIntrinsicWidth = maxIntrinsicWidth
    private set

  fun extend(index: Int, maxIntrinsicWidth: Int) {
    indices.add(index)
    maxIntrinsicWidths.add(maxIntrinsicWidth)
    this.maxIntrinsicWidth += maxIntrinsicWidth
  }

  val elements: Collection<Pair<Int, Int>> get() = indices.zip(maxIntrinsicWidths)

}
