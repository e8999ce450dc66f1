package elnovia.ui.examples

import androidx.compose.ui.graphics.Color
import kotlin.random.Random

/** An opaque color of random red, green and blue, for the examples that repaint on input. */
internal fun Color.Companion.random(): Color = Color(Random.nextFloat(), Random.nextFloat(), Random.nextFloat())
