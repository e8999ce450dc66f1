package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Entity tying a solution file under a project root to its selected and available configurations
 * and platforms; it is deleted when its root, solution or producer is deleted.
 */
data class SolutionParametersEntity(override val eid: Int) : Entity {
  val root: SharedProjectRootEntity by RootAttr
  val solution: ActiveSolutionFileEntity by SolutionAttr

  /**
   * Null means no configuration is currently selected; nothing here checks it against
   * configurations.
   */
  val configuration: String? by ConfigurationAttr
  val platform: String? by PlatformAttr

  val configurations: Set<String> by ConfigurationsAttr
  val platforms: Set<String> by PlatformsAttr

  companion object : DurableEntityType<SolutionParametersEntity>(
    SolutionParametersEntity::class, ::SolutionParametersEntity
  ) {
    val RootAttr = requiredRef<SharedProjectRootEntity>("root", RefFlags.CASCADE_DELETE_BY)
    val SolutionAttr = requiredRef<ActiveSolutionFileEntity>("solution", RefFlags.CASCADE_DELETE_BY)
    /**
     * Not exposed as a property, yet still required, so every instance must name a producer that
     * owns its lifetime.
     */
    val ProducerAttr = requiredRef<Entity>("producer", RefFlags.CASCADE_DELETE_BY)

    val ConfigurationAttr = optionalValue("configuration", String.serializer())
    val PlatformAttr = optionalValue("platform", String.serializer())

    // without default values, should always be initialized upon creation.
    val ConfigurationsAttr = requiredValue("configurations", SetSerializer(String.serializer()))
    val PlatformsAttr = requiredValue("platforms", SetSerializer(String.serializer()))
  }
}
