package fleet.frontend.ui.editor

import andel.lines.LineBasedHeight

/** The height as a number of lines, e.g. 2.5 for two and a half lines. */
internal fun LineBasedHeight.toRatio(): Float = ratio
