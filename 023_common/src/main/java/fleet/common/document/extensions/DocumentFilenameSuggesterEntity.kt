/*
 * Stores one registered filename suggester as an entity with three required transient attributes,
 * read and written through delegated properties.
 */
package fleet.common.document.extensions

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

class DocumentFilenameSuggesterEntity(override val eid: Int) : Entity {
  companion object : EntityType<DocumentFilenameSuggesterEntity>(DocumentFilenameSuggesterEntity::class, ::DocumentFilenameSuggesterEntity) {
    /**
     * These attributes take no serializer, unlike the filename attribute of
     * SuggestedDocumentNameEntity, so they can hold objects such as the disable lambda.
     */
    val ImplAttr = requiredTransient<FileNameSuggester>("impl")
    val PriorityAttr = requiredTransient<Int>("priority")
    val DisableAttr = requiredTransient<() -> Unit>("disable")
  }

  /**
   * Each property delegates to its companion attribute, so assigning it updates the entity's
   * stored value.
   */
  var impl: FileNameSuggester by ImplAttr
  var priority: Int by PriorityAttr
  var disableSuggester: () -> Unit by DisableAttr
}
