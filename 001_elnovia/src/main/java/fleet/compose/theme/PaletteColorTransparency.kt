package fleet.compose.theme

/**
 * Alphas that the palette's colors are drawn with when a piece of UI should recede: applied with
 * `Modifier.alpha(...)` over content that keeps its own colors.
 */
object PaletteColorTransparency {
  /** Text of a disabled or inactive item: half of its color shows through. */
  const val TEXT_DIMMED: Float = 0.5f
}
