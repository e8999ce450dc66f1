// Stand-in for Modifier.absolutePhysicalPadding of the IDE maker's Compose fork: padding in whole pixels on the left, top, right and bottom sides, whatever the layout direction.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier

/** Padding of [left], [top], [right] and [bottom] pixels around the content; left stays left in right-to-left layouts. */
fun Modifier.absolutePhysicalPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): Modifier =
  physicalPadding(left = left, top = top, right = right, bottom = bottom)
