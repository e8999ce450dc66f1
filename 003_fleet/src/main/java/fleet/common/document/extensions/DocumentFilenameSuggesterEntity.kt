/*
 * Defines a database entity, keyed by eid, that holds a FileNameSuggester, an integer priority and
 * a no-argument callback as three required attributes.
 */
package fleet.common.document.extensions

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class DocumentFilenameSuggesterEntity(override val eid: Int) : Entity {
  var impl: FileNameSuggester by ImplAttr
  var priority: Int by PriorityAttr
  var disableSuggester: () -> Unit by DisableAttr


  /**
   * The companion is the entity type, built from the constructor reference, and its attributes
   * back the delegated properties above.
   */
  companion object : EntityType<DocumentFilenameSuggesterEntity>(DocumentFilenameSuggesterEntity::class, ::DocumentFilenameSuggesterEntity) {
    val ImplAttr: Required<FileNameSuggester> = requiredTransient("impl")
    val PriorityAttr: Required<Int> = requiredTransient("priority")
    val DisableAttr: Required<() -> Unit> = requiredTransient("disable")
  }

}
