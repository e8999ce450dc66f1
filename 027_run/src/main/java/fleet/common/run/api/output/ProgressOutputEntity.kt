/*
 * Declares a durable progress entity with a required float ratio and a required reference to its
 * EntityWithOutput. The companion's attributes back the ratio and entityWithOutput properties, so
 * reads and writes go through them.
 */
package fleet.common.run.api.output

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class ProgressOutputEntity(override val eid: EID) : Entity {

  companion object : DurableEntityType<ProgressOutputEntity>(::ProgressOutputEntity) {
    val ratioAttr = requiredValue("ratio", Float.serializer())

    val entityWithOutputAttr = requiredRef<EntityWithOutput>("entityWithOutput", RefFlags.CASCADE_DELETE_BY)
  }


  var ratio: Float by ratioAttr

  val entityWithOutput: EntityWithOutput by entityWithOutputAttr
}
