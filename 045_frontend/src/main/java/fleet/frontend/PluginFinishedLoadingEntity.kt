/*
 * Rhizome database entity that carries one required string id; the companion EntityType declares
 * that attribute and builds instances from an EID.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import kotlinx.serialization.builtins.serializer

data class PluginFinishedLoadingEntity(override val eid: EID) : Entity {
    val id: String by idAttr

    companion object : EntityType<PluginFinishedLoadingEntity>(PluginFinishedLoadingEntity::class, ::PluginFinishedLoadingEntity) {
        /**
         * Indexed for lookups by id, but not declared UNIQUE, so the same id may appear on several
         * entities.
         */
        val idAttr = requiredValue("id", String.serializer(), Indexing.INDEXED)
    }
}
