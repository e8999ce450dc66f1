@file:JvmName("MiddleKt")

package fleet.compose.theme.util

import androidx.compose.ui.unit.Dp

/** Half of a length, rounded down: the offset of the middle of something this long. */
fun Int.middle(): Int = this / 2

fun Float.middle(): Float = this / 2f

@JvmName("middleDp")
fun Dp.middle(): Dp = this / 2

@JvmName("middleOf")
fun middle(length: Int): Int = length.middle()

@JvmName("middleOfFloat")
fun middle(length: Float): Float = length.middle()

@JvmName("middleOfDp")
fun middle(length: Dp): Dp = length.middle()

/** The mean of the selected values, 0 for no elements. */
inline fun <T> Iterable<T>.averageOf(selector: (T) -> Int): Int {
  var sum = 0L
  var count = 0
  for (element in this) {
    sum += selector(element)
    count++
  }
  return if (count == 0) 0 else (sum / count).toInt()
}
