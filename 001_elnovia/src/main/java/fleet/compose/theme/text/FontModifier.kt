package fleet.compose.theme.text

/** Font changes that text attributes ask for on top of the text style. */
data class FontModifier(
  val italic: Boolean = false,
  val bold: Boolean = false,
  val semiBold: Boolean = false,
)
