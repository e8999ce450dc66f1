/*
 * Describes a text as character slices plus flags for padding before the first slice and after the
 * last one.
 */
package fleet.diff.frontend

import andel.text.Text
import andel.text.textLines

internal data class SliceInfo(
  // char ranges in text
  val slices: List<LongRange>,
  val padFirst: Boolean,
  val padLast: Boolean,
) {
  companion object {
    /**
     * The single slice spans the whole text, 0..charCount.
     */
    fun singleSlice(text: Text): SliceInfo {
      val storage = text.view().textLines(false)
      val slices = listOf(0L..text.charCount)
      return SliceInfo(slices, shouldPadFirst(slices, storage), shouldPadLast(slices, storage))
    }
  }
}
