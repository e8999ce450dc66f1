package fleet.common.topology

import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

/**
 * A provider of services mirrored from an older api description: the endpoint it was learnt from
 * (it goes away with it), its process, route and host.
 */
class LegacyServiceProviderEntity(override val eid: Int) : SharedEntity {
  companion object : DurableEntityType<LegacyServiceProviderEntity>(LegacyServiceProviderEntity::class, ::LegacyServiceProviderEntity) {
    val processIdAttr = requiredValue("processId", UID.serializer())
    val presentableNameAttr = requiredValue("presentableName", String.serializer())
    val routeAttr = requiredValue("route", UID.serializer(), Indexing.UNIQUE)
    val sourceOfTruthAttr = requiredRef<TopologyEndpointEntity>("sourceOfTruth", RefFlags.CASCADE_DELETE_BY)
    val hostAttr = requiredRef<HostEntity>("host")
    @get:JvmName("HostAttr") val HostAttr get() = hostAttr
  }

  val processId: UID by processIdAttr
  val presentableName: String by presentableNameAttr
  val route: UID by routeAttr
  val sourceOfTruth: TopologyEndpointEntity by sourceOfTruthAttr
  val host: HostEntity by hostAttr

  override fun equals(other: Any?): Boolean = other is LegacyServiceProviderEntity && other.eid == eid
  override fun hashCode(): Int = eid
  override fun toString(): String = "LegacyServiceProviderEntity($presentableName)"
}
