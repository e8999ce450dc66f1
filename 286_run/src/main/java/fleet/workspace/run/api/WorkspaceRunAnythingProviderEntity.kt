/*
 * Database entity that publishes a run-anything provider as a contribution, pairing a provider id
 * with the provider object.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.kernel.plugins.ContributionPoint
import fleet.protocol.run.RunAnythingProviderId

@ContributionPoint
data class WorkspaceRunAnythingProviderEntity(override val eid: Int) : Entity {
  companion object : EntityType<WorkspaceRunAnythingProviderEntity>(WorkspaceRunAnythingProviderEntity::class, ::WorkspaceRunAnythingProviderEntity) {
    /**
     * Unique indexing means each provider id can map to at most one entity.
     */
    val IdAttr = requiredValue("id", RunAnythingProviderId.serializer(), Indexing.UNIQUE)
    /**
     * Gives JVM callers an idAttr getter returning the same attribute.
     */
    @get:JvmName("idAttr") val idAttr get() = IdAttr
    val providerAttr = requiredTransient<WorkspaceRunAnythingProvider>("provider")
  }

  val id: RunAnythingProviderId by IdAttr
  val provider: WorkspaceRunAnythingProvider by providerAttr
}
