package fleet.compose.theme.layout

import androidx.compose.ui.Modifier

/**
 * Receiver scope for AnchorColumn content.
 */
internal interface AnchorColumnScope {
  /**
   * Help [AnchorColumn] with [Measurable] width calculations.
   * Use it with measurable that define the max width of the column.
   * Check [AnchorColumn] for more info.
   */
  public fun Modifier.widthAnchor(): Modifier
}
