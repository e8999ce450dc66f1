/*
 * Declares a database entity holding go-to panel layout settings and query history. The companion,
 * a DurableEntityType, registers each attribute by name with a kotlinx serializer, and the
 * properties below delegate to those attributes for the entity with this eid.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

data class GotoPanelViewState(override val eid: Int) : Entity {
  companion object : DurableEntityType<GotoPanelViewState>(GotoPanelViewState::class, ::GotoPanelViewState) {
    val IsPreviewHiddenAttr = requiredValue("isPreviewHidden", Boolean.serializer())
    val IsPreviewHorizontalAttr = requiredValue("isPreviewHorizontal", Boolean.serializer())
    val SplitRatioVerticalAttr = requiredValue("splitRatioVertical", Float.serializer())
    val SplitRatioHorizontalAttr = requiredValue("splitRatioHorizontal", Float.serializer())
    /**
     * Optional, unlike the four required values, so this property can be unset; each String key
     * maps to a list of strings.
     */
    val QueryHistoryMapAttr =
      optionalValue("queryHistoryMap", MapSerializer(String.serializer(), ListSerializer(String.serializer())))
  }

  var isPreviewHidden by IsPreviewHiddenAttr
  var isPreviewHorizontal by IsPreviewHorizontalAttr
  var splitRatioVertical by SplitRatioVerticalAttr
  var splitRatioHorizontal by SplitRatioHorizontalAttr
  var queryHistoryMap by QueryHistoryMapAttr
}
