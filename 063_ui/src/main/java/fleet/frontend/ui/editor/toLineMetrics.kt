package fleet.frontend.ui.editor

import andel.lines.Line
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.toHeight

/** The heights of [line] in dp for lines [lineHeight] tall: the whole line and the interlines bound above and below it. */
internal fun toLineMetrics(line: Line, lineHeight: Dp): LineMetrics =
  LineMetrics(
    totalHeight = line.totalHeight.toHeight(lineHeight),
    interlineHeightAbove = line.interlineHeightAbove.toHeight(lineHeight),
    interlineHeightBelow = line.interlineHeightBelow.toHeight(lineHeight),
  )
