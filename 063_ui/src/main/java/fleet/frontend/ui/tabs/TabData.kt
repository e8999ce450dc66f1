/*
 * Bundles a tab's layout measurable with its tight width and index, and orders instances by width.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.layout.Measurable

internal data class TabData(val measurable: Measurable,
                           val tightWidth: Int,
                           val idx: Int) : Comparable<TabData> {
  /**
   * Only tightWidth is compared, so two tabs of equal width compare as 0 whatever their idx.
   */
  override fun compareTo(other: TabData): Int =
    tightWidth.compareTo(other.tightWidth)
}
