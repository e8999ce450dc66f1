package fleet.compose.theme.components.segmented

import androidx.compose.ui.Modifier

/** A row scope whose buttons report their selection to the row, which draws the selection behind them. */
interface SegmentedButtonScope {
  fun Modifier.segmentedButtonView(selected: Boolean): Modifier
}
