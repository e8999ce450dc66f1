/*
 * Declares a database entity holding two paths: one optional and one required, each read and
 * written through the attributes declared on its companion.
 */
package fleet.plugins.emmet.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import java.nio.file.Path

data class EmmetPathEntity(override val eid: EID) : Entity {
  companion object : EntityType<EmmetPathEntity>(EmmetPathEntity::class, ::EmmetPathEntity) {
    val nemmetPathAttr = optionalTransient<Path>("nemmetPath")
    /**
     * Declared as required, so every EmmetPathEntity must carry a node path.
     */
    val nodePathAttr = requiredTransient<Path>("nodePath")
  }

  var nemmetPath by nemmetPathAttr
  var nodePath by nodePathAttr
}
