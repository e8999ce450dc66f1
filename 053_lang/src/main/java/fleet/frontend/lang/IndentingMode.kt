/*
 * Distinguishes indenting on Enter from adjusting an existing line's indent.
 */
package fleet.frontend.lang

enum class IndentingMode {
  ADJUST_ON_ENTER,
  ADJUST_EXISTING_LINE
}
