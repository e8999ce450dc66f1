package fleet.diff.frontend

import andel.text.Text

/** Where to open a delta: an offset of the working copy, or a line of some other text to be mapped into it. */
sealed interface DeltaLocation {
  data class WorkingCopy(val offset: Long) : DeltaLocation
  data class TextAndLine(val text: Text, val line: Int) : DeltaLocation
}
