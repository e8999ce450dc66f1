package fleet.compose.theme.util

import java.math.RoundingMode

/** [value] rounded to a whole number by [roundingMode]; halves go up by default, so 2.5f gives 3. */
fun round(value: Float, roundingMode: RoundingMode = RoundingMode.HALF_UP): Int = value.round(roundingMode)
