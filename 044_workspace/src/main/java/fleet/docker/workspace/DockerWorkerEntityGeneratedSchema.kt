/*
 * Holds the attribute ids for the five DockerWorkerEntity properties and, as the EntityFactory,
 * builds entities bound to these ids.
 */
package fleet.docker.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DockerWorkerEntityGeneratedSchema(
  val bodyAttr: Long,
  val nameAttr: Long,
  val priorityAttr: Long,
  val execServiceAttr: Long,
  val stateFlowAttr: Long,
) : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity {
    // Passing this schema makes every created entity resolve its properties through these ids.
    return DockerWorkerEntityGeneratedImpl(eid, initialized, this) as Entity
  }
}
