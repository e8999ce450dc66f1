/*
 * Records which adjusted completion item is selected for one completion session, as an entity in
 * the database. The session reference is required and flagged CASCADE_DELETE_BY.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

internal data class CompletionSessionSelectedItemObserver(override val eid: EID) : Entity {
  companion object :
    EntityType<CompletionSessionSelectedItemObserver>(CompletionSessionSelectedItemObserver::class, ::CompletionSessionSelectedItemObserver) {
    val completionSessionAttr: Required<CompletionSessionEntity> = requiredRef("completionSession", RefFlags.CASCADE_DELETE_BY)
    /**
     * Transient and optional, so the item has no serializer and may be absent when nothing is
     * selected.
     */
    val selectedItemAttr: Optional<AdjustedCompletionItem> = optionalTransient("selectedItem")
  }

  val completionSession by completionSessionAttr
  val selectedItem by selectedItemAttr
}
