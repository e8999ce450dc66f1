/*
 * Defines a database entity type whose only attribute is a required transient
 * OpenWorkspaceCustomizer, which each instance reads back through its customizer property.
 */
package fleet.frontend.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.navigation.OpenWorkspaceCustomizer

data class OpenWorkspaceCustomizerEntity(override val eid: Int) : Entity {
  companion object : EntityType<OpenWorkspaceCustomizerEntity>(OpenWorkspaceCustomizerEntity::class, ::OpenWorkspaceCustomizerEntity) {
    val customizerAttr = requiredTransient<OpenWorkspaceCustomizer>("customizer")
  }

  val customizer by customizerAttr
}
