/*
 * Registers a run task type in the database, where each entity pairs a task class's qualified name
 * with the serializer for that class, read back through the delegated properties.
 */
package fleet.common.run.api.v2

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.protocol.run.v2.Task
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

internal data class RunTaskEntity(override val eid: EID) : Entity {
  val fqName by Companion.fqName
  val serializer by Companion.serializer

  companion object : EntityType<RunTaskEntity>(RunTaskEntity::class, ::RunTaskEntity) {
    val fqName = requiredValue("fqName", String.serializer())
    val serializer = requiredTransient<KSerializer<Task>>("serializer")
  }
}
