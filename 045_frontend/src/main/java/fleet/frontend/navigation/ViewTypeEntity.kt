package fleet.frontend.navigation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.entity
import fleet.navigation.common.api.ViewTypeId

/** A registered view type: its id (one entity per id) and what it declared. */
data class ViewTypeEntity<T : Any>(override val eid: EID) : Entity {
  @Suppress("UNCHECKED_CAST")
  val id: ViewTypeId<T> get() = this[idAttr] as ViewTypeId<T>

  @Suppress("UNCHECKED_CAST")
  val desc: ViewTypeDescriptor<T> get() = this[descAttr] as ViewTypeDescriptor<T>

  companion object : EntityType<ViewTypeEntity<*>>(ViewTypeEntity::class, { eid -> ViewTypeEntity<Any>(eid) }) {
    val idAttr = requiredTransient<ViewTypeId<*>>("id", Indexing.UNIQUE)
    val descAttr = requiredTransient<ViewTypeDescriptor<*>>("desc")

    /** The view type registered under [id], if any. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> byId(id: ViewTypeId<T>): ViewTypeEntity<T>? = entity(idAttr, id) as ViewTypeEntity<T>?
  }
}
