/*
 * Selects the edge of the content on which overlayButton centres its button.
 */
package elnovia.ui.components

public enum class OverlayButtonPosition {
  Top,
  Bottom
}
