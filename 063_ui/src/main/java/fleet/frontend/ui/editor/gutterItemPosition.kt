package fleet.frontend.ui.editor

import andel.lines.Line
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.toHeight

/**
 * Places a gutter item at the text row of [line] in a gutter whose lines are [lineHeight] tall: below
 * the lines above and the interlines bound above this one.
 */
fun Modifier.gutterItemPosition(line: Line, lineHeight: Dp): Modifier =
  padding(top = (line.lineTop + line.interlineHeightAbove).toHeight(lineHeight))

/** [gutterItemPosition] on [modifier]. */
@JvmName("gutterItemPositionOf")
fun gutterItemPosition(modifier: Modifier, line: Line, lineHeight: Dp): Modifier = modifier.gutterItemPosition(line, lineHeight)
