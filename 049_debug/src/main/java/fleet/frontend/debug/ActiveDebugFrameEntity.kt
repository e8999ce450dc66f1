/*
 * Records, as document markup, which stack frame is active for a given view and debug session. The
 * companion declares three required attributes: a transient key pairing view and session, a
 * reference to the active frame, and a reference to a document retainer. The instance properties
 * delegate to these attributes. Because the key is indexed as unique, at most one such entity
 * exists per view and session pair.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.navigation.ViewEntity

data class ActiveDebugFrameEntity(override val eid: Int) : DocumentMarkupEntity {
    companion object : EntityType<ActiveDebugFrameEntity>(ActiveDebugFrameEntity::class, ::ActiveDebugFrameEntity, DocumentMarkupEntity) {
        val KeyAttr = requiredTransient<Pair<ViewEntity<*>, DebugSessionEntity>>("key", Indexing.UNIQUE)

        val ActiveFrameAttr = requiredRef<DebugStackFrameEntity>("activeFrame", RefFlags.CASCADE_DELETE_BY)

        val DocumentRetainerAttr = requiredRef<DocumentRetainerEntity>("documentRetainer", RefFlags.CASCADE_DELETE_BY)

        /**
         * JvmName sets these getters' JVM names to the plain property names instead of the default
         * get-prefixed ones.
         */
        @get:JvmName("keyAttr") val keyAttr get() = KeyAttr
        @get:JvmName("activeFrameAttr") val activeFrameAttr get() = ActiveFrameAttr
        @get:JvmName("documentRetainerAttr") val documentRetainerAttr get() = DocumentRetainerAttr
    }

    // Named apart from the markup's component key, which `key` already names.
    var viewSessionKey by KeyAttr

    val activeFrame by ActiveFrameAttr

    val documentRetainer by DocumentRetainerAttr
}
