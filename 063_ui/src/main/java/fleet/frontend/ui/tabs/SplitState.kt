/*
 * Bundles a split panel, its layout, the source part, an optional target part and a rect into one
 * value.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.geometry.Rect
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.SplitPanelEntity
import elnovia.ui.components.split.SplitPart

internal data class SplitState(val split: SplitPanelEntity, val layout: SplitLayout, val sourcePart: SplitPart, val targetPart: SplitPart?, val rect: Rect)
