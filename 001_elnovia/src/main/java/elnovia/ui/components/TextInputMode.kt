package elnovia.ui.components

/** How many lines a text input shows: one, or between [MultiLine.minLines] and [MultiLine.maxLines]. */
sealed interface TextInputMode {
  object OneLine : TextInputMode

  data class MultiLine(val minLines: Int = 1, val maxLines: Int = Int.MAX_VALUE) : TextInputMode
}
