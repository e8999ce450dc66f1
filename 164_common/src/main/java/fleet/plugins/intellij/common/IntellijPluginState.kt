/*
 * Defines an entity type holding a required directoriesPrefix String; the property is a var, so it
 * can be written as well as read through its delegate.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class IntellijPluginState(override val eid: EID) : Entity {
  var directoriesPrefix: String by directoriesPrefixAttr

  companion object : DurableEntityType<IntellijPluginState>(IntellijPluginState::class, ::IntellijPluginState) {
    /**
     * Required attribute named directoriesPrefix, serialized with the String serializer.
     */
    val directoriesPrefixAttr = requiredValue("directoriesPrefix", String.serializer())
  }
}
