@file:JvmName("ReportUtilKt")

package fleet.frontend.fus

fun anonymize2(number: Int): Int = anonymize2(number.toLong()).toInt()

/**
 * Rounds [number] to the nearest power of 2 down
 */
fun anonymize2(number: Long): Long {

  var power = -1
  var current = number
  // Counts shifts until zero, giving the index of the highest set bit; for 100 that is 6, so the
  // result is 64. Zero returns 0.
  while (current != 0L) {
    current = current shr 1
    power++
  }
  return if (power == -1) {
    0
  }
  else {
    1L shl power
  }
}
