/*
 * Holds an optional selected configuration and platform, plus required sets of configuration and
 * platform names, as a durable entity that references a project root, an active solution file and
 * a producer. Each property reads its value through its companion-object attribute, looked up by
 * eid.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

data class SolutionParametersEntity(override val eid: Int) : Entity {
  val root: SharedProjectRootEntity by rootAttr
  val solution: ActiveSolutionFileEntity by solutionAttr

  /**
   * Both are optional attributes, so they read as null when never set.
   */
  val configuration: String? by configurationAttr
  val platform: String? by platformAttr

  val configurations: Set<String> by configurationsAttr
  val platforms: Set<String> by platformsAttr

  companion object : DurableEntityType<SolutionParametersEntity>(
    SolutionParametersEntity::class, ::SolutionParametersEntity
  ) {
    /**
     * All three refs carry CASCADE_DELETE_BY, so deleting the referenced root, solution or
     * producer also deletes this entity.
     */
    val rootAttr = requiredRef<SharedProjectRootEntity>("root", RefFlags.CASCADE_DELETE_BY)
    val solutionAttr = requiredRef<ActiveSolutionFileEntity>("solution", RefFlags.CASCADE_DELETE_BY)
    val producerAttr = requiredRef<Entity>("producer", RefFlags.CASCADE_DELETE_BY)

    val configurationAttr = optionalValue("configuration", String.serializer())
    val platformAttr = optionalValue("platform", String.serializer())

    // without default values, should always be initialized upon creation.
    val configurationsAttr = requiredValue("configurations", SetSerializer(String.serializer()))
    val platformsAttr = requiredValue("platforms", SetSerializer(String.serializer()))
  }
}
