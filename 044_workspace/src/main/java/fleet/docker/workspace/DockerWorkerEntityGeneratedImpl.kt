/*
 * Implements DockerWorkerEntity as a view over rhizomedb entity storage, so the object itself
 * holds only its entity id and schema. Each property getter passes the entity and that property's
 * attribute id from the schema to RTget, then casts the result to the declared type. Each setter
 * passes the new value to RTset with the same attribute id. The schema creates instances and
 * supplies the ids.
 */
package fleet.docker.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.ExecService
import fleet.docker.protocol.DockerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class DockerWorkerEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DockerWorkerEntityGeneratedSchema,
) : BaseEntity(
  eid = eid,
  entityClass = fleet.docker.workspace.DockerWorkerEntity::class,
  initialized = initialized
), fleet.docker.workspace.DockerWorkerEntity {

  override var body: suspend CoroutineScope.() -> Unit
    get() {
      // A stored value that is not a function fails this cast with ClassCastException. The
      // parameter and receiver types are erased, so they are not checked here.
      return RTget(this as Entity, entitySchema.bodyAttr) as suspend CoroutineScope.() -> Unit
    }
    set(value) {
      RTset(this as Entity, entitySchema.bodyAttr, value)
    }

  override var name: String
    get() {
      return RTget(this as Entity, entitySchema.nameAttr) as String
    }
    set(value) {
      RTset(this as Entity, entitySchema.nameAttr, value)
    }

  override var priority: Boolean
    get() {
      return RTget(this as Entity, entitySchema.priorityAttr) as Boolean
    }
    set(value) {
      RTset(this as Entity, entitySchema.priorityAttr, value)
    }

  override var execService: ExecService
    get() {
      return RTget(this as Entity, entitySchema.execServiceAttr) as ExecService
    }
    set(value) {
      RTset(this as Entity, entitySchema.execServiceAttr, value)
    }

  override var stateFlow: Flow<DockerState>
    get() {
      // The cast checks only that the value is a Flow. The DockerState element type is erased, so
      // a wrong element type surfaces only when the flow is collected.
      return RTget(this as Entity, entitySchema.stateFlowAttr) as Flow<DockerState>
    }
    set(value) {
      RTset(this as Entity, entitySchema.stateFlowAttr, value)
    }
}
