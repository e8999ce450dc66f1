/*
 * Describes a run task type in the entity database by its fully qualified name and the KSerializer
 * used for its Task values.
 */
package fleet.common.run.api.v2

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.protocol.run.v2.Task
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

internal data class RunTaskEntity(override val eid: EID) : Entity {
  val fqName: String by Companion.fqName
  val serializer: KSerializer<Task> by Companion.serializer


  companion object : EntityType<RunTaskEntity>(RunTaskEntity::class, ::RunTaskEntity) {
    /**
     * Required and stored through the String serializer, so every entity must carry a name.
     */
    val fqName = requiredValue("fqName", String.serializer())
    /**
     * Declared as transient and without a serializer, unlike fqName.
     */
    val serializer = requiredTransient<KSerializer<Task>>("serializer")
  }
}
