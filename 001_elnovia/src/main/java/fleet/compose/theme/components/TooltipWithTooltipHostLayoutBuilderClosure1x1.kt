/*
 * Turns a fixed accessible name into a function object that, each time it is applied to a mutable
 * metadata map, writes that name into the map in place and returns nothing.
 */
package fleet.compose.theme.components

import fleet.compose.foundation.MetaData
import fleet.util.openmap.MutableBoundedOpenMap
import elnovia.ui.core.setAccessibleName

internal class TooltipWithTooltipHostLayoutBuilderClosure1x1(private val accessibleName: String) : (MutableBoundedOpenMap<MetaData, Any>) -> Unit {
  override fun invoke(metaDataSquashToNextAccessible: MutableBoundedOpenMap<MetaData, Any>) {
    metaDataSquashToNextAccessible.setAccessibleName(accessibleName)
  }
}
