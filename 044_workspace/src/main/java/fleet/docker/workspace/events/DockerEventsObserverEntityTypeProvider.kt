/*
 * Reports a single entity type, the DockerEventsObserver companion, through the EntityTypeProvider
 * interface.
 */
package fleet.docker.workspace.events

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object DockerEventsObserverEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(DockerEventsObserver.Companion)
}
