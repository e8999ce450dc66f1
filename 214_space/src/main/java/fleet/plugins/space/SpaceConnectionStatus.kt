/*
 * Stores, per space id, a connection status entity with an attempt count. The companion declares
 * the two required attributes, and the instance properties read them back by delegation.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import kotlinx.serialization.builtins.serializer

/**
 * Entity that contains status of a connection to a space source code hosting.
 */
data class SpaceConnectionStatus(override val eid: EID) : Entity {
    companion object : EntityType<SpaceConnectionStatus>(SpaceConnectionStatus::class, ::SpaceConnectionStatus) {
        /**
         * UNIQUE indexing allows only one status entity per space id.
         */
        val SpaceIdAttr = requiredValue("spaceId", String.serializer(), Indexing.UNIQUE)
        val AttemptsAttr = requiredValue("attempts", Int.serializer())
        /**
         * The JvmName is needed because this property's default getter, getSpaceIdAttr, would
         * clash on the JVM with SpaceIdAttr's getter.
         */
        @get:JvmName("getSpaceIdAttribute") val spaceIdAttr get() = SpaceIdAttr
        @get:JvmName("getAttemptsAttribute") val attemptsAttr get() = AttemptsAttr
    }

    val spaceId: String by SpaceIdAttr
    val attempts: Int by AttemptsAttr
}
