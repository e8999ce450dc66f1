package fleet.plugins.runDestination.protocol

import fleet.api.ProjectRootId
import fleet.protocol.run.TaskDescriptor
import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * Where a run was requested from: a position in a document or a task descriptor,
 * plus free-form metadata.
 */
@Serializable
sealed interface RunDestinationContext {
  /**
   * Every variant must supply meta; it defaults to an empty map, so callers that omit it still get
   * a non-null map.
   */
  val meta: Map<String, String>

  /**
   * The offset is a Long position within the document identified by documentUid.
   */
  @Serializable
  data class DocumentLocation(val documentUid: UID, val offset: Long, override val meta: Map<String, String> = emptyMap()) : RunDestinationContext
  @Serializable
  data class Descriptor(val taskDescriptor: TaskDescriptor, val projectId: ProjectRootId, override val meta: Map<String, String> = emptyMap()): RunDestinationContext
}
