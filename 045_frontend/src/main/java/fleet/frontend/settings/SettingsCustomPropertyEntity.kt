/*
 * Stores a custom settings property as a database entity tied to its settings group, with both
 * read back through delegated properties.
 */
package fleet.frontend.settings

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

data class SettingsCustomPropertyEntity(override val eid: EID) : Entity {

  companion object : EntityType<SettingsCustomPropertyEntity>(
    SettingsCustomPropertyEntity::class,
    ::SettingsCustomPropertyEntity
  ) {
    /**
     * With a unique index, at most one such entity can exist per group.
     */
    val groupAttr = requiredValue("group", SettingsGroup.serializer(), Indexing.UNIQUE)

    val propertyAttr = requiredTransient<CustomSettingsProperty>("property")
  }

  val group: SettingsGroup by groupAttr

  val property: CustomSettingsProperty by propertyAttr
}
