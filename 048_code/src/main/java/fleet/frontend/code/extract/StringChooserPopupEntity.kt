/*
 * Keeps a string-item chooser popup in the entity store and, each time the selected index changes,
 * looks up that item's string in a stored map to symbol locations and writes those locations as
 * markup intervals inside a change transaction.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.getRequired
import fleet.api.SymbolLocation
import fleet.kernel.change
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

data class StringChooserPopupEntity(
  override val eid: EID,
) : ChooserPopupEntity<String> {
  // Marks the symbol locations that belong to the item at the given index
  override suspend fun onUpdate(index: Int) {
    val responseMap = getRequired(responseToExpressionAttr)
    // When the selected string has no key in the map, addMarkup is null and no change is made.
    val addMarkup = responseMap[data[index]]
    addMarkup?.let { mi ->
      change { setMarkupIntervals(this@StringChooserPopupEntity, mi) }
    }
  }

  companion object : EntityType<StringChooserPopupEntity>(StringChooserPopupEntity::class, ::StringChooserPopupEntity, ChooserPopupEntity) {
    /**
     * The key is the item string and the value is the list of symbol locations to mark for it.
     */
    val responseToExpressionAttr: Required<Map<String, List<SymbolLocation>>> = requiredValue(
      "responseToExpressionAttr",
      MapSerializer(String.serializer(), ListSerializer(SymbolLocation.serializer()))
    )
  }
}
