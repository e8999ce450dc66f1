/*
 * Represents a goto provider factory as a database entity, with the factory and its ID as required
 * attributes that the properties below read.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

data class GotoProviderFactoryEntity(override val eid: EID) : Entity {
  companion object : EntityType<GotoProviderFactoryEntity>(GotoProviderFactoryEntity::class, ::GotoProviderFactoryEntity) {
    /**
     * UNIQUE indexing means one factory ID maps to at most one entity.
     */
    val FactoryIdAttr = requiredTransient<GotoProviderFactory.ID>("factoryId", Indexing.UNIQUE)
    val FactoryAttr = requiredTransient<GotoProviderFactory<*>>("factory")

    /**
     * These getters return the same attribute objects under separate JVM names.
     */
    @get:JvmName("factoryIdAttrOf")
    val factoryIdAttr get() = FactoryIdAttr
    @get:JvmName("factoryAttrOf")
    val factoryAttr get() = FactoryAttr
  }
  val factoryId by FactoryIdAttr
  val factory by FactoryAttr
}
