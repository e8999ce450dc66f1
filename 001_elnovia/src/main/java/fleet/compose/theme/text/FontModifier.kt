package fleet.compose.theme.text

/** Font changes that text attributes ask for on top of the text style. */
data class FontModifier(
  val italic: Boolean = false,
  val bold: Boolean = false,
  val semiBold: Boolean = false,
) {
  /** The font [fontSpec] with these changes: italic, then bold (700) or semi-bold (600) weight. */
  fun apply(fontSpec: FontSpec): FontSpec = fontSpec.copy(
    italic = fontSpec.italic || italic,
    weight = when {
      bold -> 700
      semiBold -> 600
      else -> fontSpec.weight
    },
  )
}
