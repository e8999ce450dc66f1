/*
 * Durable database entity that records the Compose resources directories for one project root. The
 * unique index on the root id keeps it to one entity per root.
 */
package fleet.mercury.common.compose.resources

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.ProjectRootId
import fleet.kernel.DurableEntityType
import fleet.mercury.protocol.compose.ComposeResourcesDir
import kotlinx.serialization.builtins.ListSerializer

class ComposeResourcesDirs(
  override val eid: EID,
) : Entity {
  val directories: List<ComposeResourcesDir> by DirsAttr
  val projectRootId: ProjectRootId by ProjectRootIdAttr

  companion object : DurableEntityType<ComposeResourcesDirs>(ComposeResourcesDirs::class, ::ComposeResourcesDirs) {
    val DirsAttr = requiredValue<List<ComposeResourcesDir>>("directories", ListSerializer(ComposeResourcesDir.serializer()))
    /**
     * The UNIQUE index lets setComposeResourcesDirs upsert, and getComposeResourcesDirs look up,
     * the single entity for a given root.
     */
    val ProjectRootIdAttr = requiredValue<ProjectRootId>("projectRootId", ProjectRootId.serializer(), Indexing.UNIQUE)
  }
}
