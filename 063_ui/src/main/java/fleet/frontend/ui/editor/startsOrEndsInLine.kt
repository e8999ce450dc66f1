package fleet.frontend.ui.editor

import andel.lines.Line

/** Whether this range of offsets starts or ends on [line] (its end offset included). */
internal fun LongRange.startsOrEndsInLine(line: Line): Boolean =
  first in line.from..line.to || last in line.from..line.to
