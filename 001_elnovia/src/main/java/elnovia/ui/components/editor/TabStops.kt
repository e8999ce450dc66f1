package elnovia.ui.components.editor

/**
 * The width of a tab starting at [x]: up to the next multiple of [tabWidth], a whole tab when [x]
 * already stands on a tab stop.
 */
fun firstTabWidth(x: Float, tabWidth: Float): Float {
  if (tabWidth <= 0f) return 0f
  val rest = x % tabWidth
  return if (rest <= 0f) tabWidth else tabWidth - rest
}
