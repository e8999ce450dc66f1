/*
 * Database entity for a backend controller, holding its root tag label, smart mode state and the
 * active hosts with their restart stamps.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.HostId
import fleet.common.smartMode.SmartModeState
import kotlinx.collections.immutable.PersistentMap
import kotlinx.serialization.builtins.serializer

data class BackendControllerEntity(override val eid: EID) : Entity {
  val rootTagLabel: String by rootTagLabelAttr
  val smartModeState: SmartModeState by smartModeStateAttr
  /**
   * Each property is read through an attribute declared in the companion.
   */
  val activeHosts: PersistentMap<HostId, RestartStamp> by activeHostsAttr

  /**
   * The constructor reference lets the entity type build instances from an EID.
   */
  companion object : EntityType<BackendControllerEntity>(BackendControllerEntity::class, ::BackendControllerEntity) {
    /**
     * UNIQUE indexing allows at most one controller per root tag label.
     */
    val rootTagLabelAttr = requiredValue("rootTagLabel", String.serializer(), Indexing.UNIQUE)
    val smartModeStateAttr = requiredValue("smartModeState", SmartModeState.serializer())

    // not persisted, kept only in memory
    val activeHostsAttr = requiredTransient<PersistentMap<HostId, RestartStamp>>("activeHosts")
  }
}
