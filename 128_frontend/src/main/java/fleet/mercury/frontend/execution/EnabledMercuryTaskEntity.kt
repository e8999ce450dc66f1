/*
 * Defines a database entity that records whether a named task is enabled, with both attributes
 * declared on the companion and read through delegation.
 */
package fleet.mercury.frontend.execution

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class EnabledMercuryTaskEntity(override val eid: EID) : Entity {
    val taskName: String by TaskNameAttr
    val enabled: Boolean by EnabledAttr

    companion object : EntityType<EnabledMercuryTaskEntity>(EnabledMercuryTaskEntity::class, ::EnabledMercuryTaskEntity) {
        /**
         * The JvmName is needed because this getter would otherwise clash with the one generated
         * for TaskNameAttr.
         */
        @get:JvmName("getTaskNameAttribute") val taskNameAttr get() = TaskNameAttr
        /**
         * Unique indexing lets the task name identify the entity.
         */
        val TaskNameAttr = requiredValue("taskName", String.serializer(), Indexing.UNIQUE)
        @get:JvmName("getEnabledAttribute") val enabledAttr get() = EnabledAttr
        val EnabledAttr = requiredValue("enabled", Boolean.serializer())
    }
}
