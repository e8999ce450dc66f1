/*
 * Database entity that records, for each Space id, whether it is shared and which account it
 * belongs to. Its properties delegate to attributes declared in the companion object, which also
 * creates instances from entity ids.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

data class SpaceSharedStatus(override val eid: Int) : Entity {

  val spaceId: String by spaceIdAttr

  val account: SpaceAccount by accountAttr

  val shared: Boolean by sharedAttr

  companion object : EntityType<SpaceSharedStatus>({ SpaceSharedStatus(it) }) {
    // Unique indexing allows at most one status entity per spaceId.
    val spaceIdAttr = requiredValue("spaceId", String.serializer(), indexing = Indexing.UNIQUE)
    val accountAttr = requiredRef<SpaceAccount>("account", RefFlags.CASCADE_DELETE_BY)
    val sharedAttr = requiredValue("shared", Boolean.serializer())
  }
}
