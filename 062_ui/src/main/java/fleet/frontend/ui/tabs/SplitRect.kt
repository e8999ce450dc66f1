/*
 * Holds a split panel and tab group together with the split part and its rectangle; singleZone
 * defaults to false.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.geometry.Rect

import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity

import elnovia.ui.components.split.SplitPart

data class SplitRect(val split: SplitPanelEntity, val group: TabGroupEntity, val splitPart: SplitPart, val rect: Rect, val singleZone: Boolean = false)
