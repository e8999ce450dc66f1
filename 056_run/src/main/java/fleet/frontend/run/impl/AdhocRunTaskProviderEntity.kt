package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity
import fleet.protocol.run.RunTask
import kotlinx.serialization.builtins.serializer

data class AdhocRunTaskProviderEntity(override val eid: EID) : Entity {
  val mediaType: MediaType by MediaTypeAttr
  val priority: Int by PriorityAttr
  val provider: suspend (DocumentEntity, offset: Long?) -> RunTask? by ProviderAttr

  companion object : EntityType<AdhocRunTaskProviderEntity>(AdhocRunTaskProviderEntity::class, ::AdhocRunTaskProviderEntity) {
    /**
     * Indexed to find providers by media type; priority is stored alongside so callers can order
     * several matches for one type.
     */
    val MediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.INDEXED)
    val PriorityAttr = requiredValue("priority", Int.serializer())
    /**
     * Transient since a suspend lambda has no serializer; the provider may return null when no
     * task fits the given document offset, and is given null for the document as a whole.
     */
    val ProviderAttr = requiredTransient<suspend (DocumentEntity, Long?) -> RunTask?>("provider")
  }
}
