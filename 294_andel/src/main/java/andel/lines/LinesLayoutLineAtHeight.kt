package andel.lines

/**
 * The line at height [y] from the top of the layout: the one whose height range, interlines
 * included, holds [y]; the first line above the top and the last one below the bottom.
 */
fun LinesLayout.line(y: LineBasedHeight): Line {
  var last: Line? = null
  for (line in lines(0L)) {
    if (y < line.lineTop + line.totalHeight) return line
    last = line
  }
  return last ?: line(0L)
}
