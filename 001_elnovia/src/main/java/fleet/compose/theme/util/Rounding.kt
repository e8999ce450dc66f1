/*
 * Converts Double and Float values to Int under a java.math RoundingMode, with HALF_UP as the
 * default and ceil and floor as shorthands. Each function passes the mode to a private toInt that
 * maps it onto kotlin.math calls, and HALF_DOWN, the one unhandled mode, throws
 * IllegalStateException.
 */
package fleet.compose.theme.util

import java.math.RoundingMode

import kotlin.math.roundToInt

fun Double.round(roundingMode: RoundingMode = RoundingMode.HALF_UP): Int = toInt(roundingMode)

fun Double.ceil(): Int = round(RoundingMode.CEILING)

fun Double.floor(): Int = round(RoundingMode.FLOOR)

fun Float.round(roundingMode: RoundingMode = RoundingMode.HALF_UP): Int = toInt(roundingMode)

fun Float.ceil(): Int = round(RoundingMode.CEILING)

fun Float.floor(): Int = round(RoundingMode.FLOOR)

private fun Double.toInt(roundingMode: RoundingMode): Int = when (roundingMode) {
    // Truncates, then require throws IllegalArgumentException unless the value was already whole,
    // as with 2.5.
    RoundingMode.UNNECESSARY -> toInt().also { require(it.toDouble() == this) }
    // Rounds away from zero: 1.2 gives 2 and -1.2 gives -2.
    RoundingMode.UP -> (if (this < 0) kotlin.math.floor(this) else kotlin.math.ceil(this)).toInt()
    RoundingMode.DOWN -> toInt()
    RoundingMode.CEILING -> kotlin.math.ceil(this).toInt()
    RoundingMode.FLOOR -> kotlin.math.floor(this).toInt()
    // roundToInt breaks ties toward positive infinity, so 2.5 gives 3 and -2.5 gives -2, while NaN
    // throws.
    RoundingMode.HALF_UP -> roundToInt()
    RoundingMode.HALF_EVEN -> kotlin.math.round(this).toInt()
    else -> error("Unsupported rounding mode: $roundingMode")
}

private fun Float.toInt(roundingMode: RoundingMode): Int = when (roundingMode) {
    RoundingMode.UNNECESSARY -> toInt().also { require(it.toFloat() == this) }
    RoundingMode.UP -> (if (this < 0) kotlin.math.floor(this) else kotlin.math.ceil(this)).toInt()
    RoundingMode.DOWN -> toInt()
    RoundingMode.CEILING -> kotlin.math.ceil(this).toInt()
    RoundingMode.FLOOR -> kotlin.math.floor(this).toInt()
    RoundingMode.HALF_UP -> roundToInt()
    RoundingMode.HALF_EVEN -> kotlin.math.round(this).toInt()
    else -> error("Unsupported rounding mode: $roundingMode")
}
