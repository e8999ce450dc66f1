/*
 * Declares a database entity type for a filter state with a required name and an active flag; each
 * instance holds only an entity id, and its properties read those attributes.
 */
package fleet.common.places

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class DefaultFilterStateEntity(override val eid: Int) : Entity {

  companion object : DurableEntityType<DefaultFilterStateEntity>(
    DefaultFilterStateEntity::class,
    ::DefaultFilterStateEntity,
    *emptyArray()
  ) {
    /**
     * Only the name attribute is indexed, so entities can be queried by name but not by active.
     */
    val NameAttr: Required<String> = requiredValue("name", String.serializer(), Indexing.INDEXED)
    val ActiveAttr: Required<Boolean> = requiredValue("active", Boolean.serializer())
  }

  val name: String by NameAttr
  val active: Boolean by ActiveAttr
}
