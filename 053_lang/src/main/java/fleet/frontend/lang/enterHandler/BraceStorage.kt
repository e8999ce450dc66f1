/*
 * Holds brace events with matching opening and closing balance bytes and answers the nesting depth
 * at an offset by binary search. The shared empty instance always answers -1.
 */
package fleet.frontend.lang.enterHandler

internal data class BraceStorage(
  private val braces: List<BraceEvent>,
  private val openingBalance: List<Byte>,
  private val closingBalance: List<Byte>,
  val timestamp: Long
) {
  fun balanceAtOffset(offset: Long): Int {
    if (this === empty) return -1
    // l ends up at the last brace whose offset is before the given offset
    var l = -1
    var r = braces.size
    while (r - l > 1) {
      val m = (l + r) / 2
      if (braces[m].offset >= offset) r = m else l = m
    }
    // There is no brace before the offset, so the depth is unknown and -1 is returned.
    if (l == -1) return -1

    val open = openingBalance[l]
    // The next brace's closing balance is subtracted, and counts as zero past the end. For
    // example, open 3 and close 1 give 2.
    val close = closingBalance.getOrElse(l + 1) { 0.toByte() }.toInt()

    return (open - close).coerceAtLeast(0)
  }

  companion object {
    val empty = BraceStorage(listOf(), listOf(), listOf(), -1)
  }
}
