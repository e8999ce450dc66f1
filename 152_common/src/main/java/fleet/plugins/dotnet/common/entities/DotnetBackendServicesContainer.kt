/*
 * Declares a durable rhizomedb entity that groups a set of legacy service provider entities with a
 * statistic id, a project root and a required reference to an active solution file entity. Each
 * Kotlin property reads its value through the matching attribute in the companion. The active
 * solution file reference has no property on the class, so callers reach it only through its
 * attribute.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class DotnetBackendServicesContainer(override val eid: Int) : Entity {
  val services: Set<LegacyServiceProviderEntity> by ServicesAttr

  val statisticId: Int by StatisticIdAttr

  val root: SharedProjectRootEntity by RootAttr

  companion object : DurableEntityType<DotnetBackendServicesContainer>(DotnetBackendServicesContainer::class, ::DotnetBackendServicesContainer) {
    /**
     * With CASCADE_DELETE_BY, deleting the referenced solution file entity also deletes this
     * container.
     */
    val ActiveSolutionFileEntityAttr = requiredRef<Entity>("activeSolutionFileEntity", RefFlags.CASCADE_DELETE_BY)
    /**
     * With CASCADE_DELETE, deleting the container also deletes every service entity it references.
     */
    val ServicesAttr = manyRef<LegacyServiceProviderEntity>("services", RefFlags.CASCADE_DELETE)
    val StatisticIdAttr = requiredValue("statisticId", Int.serializer())
    val RootAttr = requiredRef<SharedProjectRootEntity>("root")
    /**
     * The lowercase aliases would get the same JVM getter names as the capitalised attributes, so
     * JvmName renames them to end in "Attribute" and avoid the clash.
     */
    @get:JvmName("getActiveSolutionFileEntityAttribute") val activeSolutionFileEntityAttr get() = ActiveSolutionFileEntityAttr
    @get:JvmName("getServicesAttribute") val servicesAttr get() = ServicesAttr
    @get:JvmName("getStatisticIdAttribute") val statisticIdAttr get() = StatisticIdAttr
    @get:JvmName("getRootAttribute") val rootAttr get() = RootAttr
  }
}
