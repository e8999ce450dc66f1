/*
 * Entity implementation of DockerEventsObserverEntity, built on BaseEntity from the given id,
 * initialized flag and schema.
 */
package fleet.docker.workspace.events

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity

public class DockerEventsObserverEntityGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  val entitySchema: DockerEventsObserverEntityGeneratedSchema,
) : BaseEntity(eid, DockerEventsObserverEntity::class, initialized),
  DockerEventsObserverEntity
