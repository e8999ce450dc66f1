package fleet.compose.theme.keys

/**
 * The font family that a font setting names, in the form a [fleet.compose.theme.text.FontSpec] takes it:
 * the name without surrounding blanks, or the family of the theme's code text when the setting is blank.
 */
fun FontFamily(name: String): String =
  name.trim().ifEmpty { TextStyleKeys.code.default?.fontSpec?.family ?: "JetBrains Mono" }
