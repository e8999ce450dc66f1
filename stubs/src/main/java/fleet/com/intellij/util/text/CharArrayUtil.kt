// Stands in for the char scanning helpers of the maker's platform.
package fleet.com.intellij.util.text

object CharArrayUtil {
  /** The first offset from [offset] whose char is not in [chars]. */
  @JvmStatic
  fun shiftForward(buffer: CharSequence, offset: Int, chars: String): Int {
    var i = offset
    while (i < buffer.length && buffer[i] in chars) i++
    return i
  }

  /** The last offset before or at [offset] whose char is in [chars], or -1. */
  @JvmStatic
  fun shiftBackwardUntil(buffer: CharSequence, offset: Int, chars: String): Int {
    var i = minOf(offset, buffer.length - 1)
    while (i >= 0 && buffer[i] !in chars) i--
    return i
  }
}
