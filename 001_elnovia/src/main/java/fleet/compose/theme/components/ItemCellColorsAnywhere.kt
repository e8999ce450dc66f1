@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import elnovia.ReadScope

/*
 * The item cell colors where no read scope is at hand: the colors read only the theme, so any scope
 * gives them alike.
 */

@Composable
@JvmName("itemCellColorsAnywhere")
@kotlin.internal.LowPriorityInOverloadResolution
fun itemCellColors(opts: ItemOpts): ItemCellColors = ReadScope.empty.itemCellColors(opts)

@Composable
@JvmName("popupItemCellColorsAnywhere")
@kotlin.internal.LowPriorityInOverloadResolution
fun popupItemCellColors(opts: ItemOpts): ItemCellColors = ReadScope.empty.popupItemCellColors(opts)
