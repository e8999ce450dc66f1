/*
 * Declares a contribution point entity through which extra classpath entries for a JPS build run
 * task are supplied: each entity has an optional integer order and a required function mapping the
 * build task and a string map to a list of entries.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.java.protocol.JpsBuildRunTask
import fleet.kernel.plugins.ContributionPoint
import kotlinx.serialization.builtins.serializer

@ContributionPoint
internal data class JpsBuildAdditionalClasspathProvider(override val eid: EID) : Entity {
  companion object : EntityType<JpsBuildAdditionalClasspathProvider>(JpsBuildAdditionalClasspathProvider::class, ::JpsBuildAdditionalClasspathProvider) {
    val OrderAttr = optionalValue("order", Int.serializer())
    val AdditionClasspathEntriesFnAttr = requiredTransient<(JpsBuildRunTask, Map<String, String>) -> List<String>>("additionClasspathEntriesFnAttr")
  }

  /**
   * Null when the entity was created without an order value.
   */
  val order: Int? by OrderAttr

  val additionalClasspathEntriesIdFn: (JpsBuildRunTask, Map<String, String>) -> List<String> by AdditionClasspathEntriesFnAttr
}
