/*
 * Groups the state a tab drag and drop shares: gap index, tab to insert, dropped flag.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.layout.TabEntity
import fleet.util.AtomicRef

import elnovia.StateCell

internal data class TabsDndState(
    val dropGapIndexState: StateCell<Int?>,
    val newTabToInsert: StateCell<TabEntity?>,
    val dropped: AtomicRef<Boolean>,
)
