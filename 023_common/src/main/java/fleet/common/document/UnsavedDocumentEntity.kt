/*
 * Defines a database entity that stores a file address, a key and a last-saved hash blob. The
 * companion object registers these as three required attributes, each with its serializer, and the
 * instance properties read and write through those attributes.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import fleet.rpc.core.Blob
import kotlinx.serialization.builtins.serializer

data class UnsavedDocumentEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<UnsavedDocumentEntity>(UnsavedDocumentEntity::class, ::UnsavedDocumentEntity) {
    /**
     * UNIQUE indexing lets at most one entity hold any given file address.
     */
    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    val KeyAttr = requiredValue("key", String.serializer())
    val LastSavedHashAttr = requiredValue("lastSavedHash", Blob.serializer())
    /**
     * The JvmName getters give Java callers lowercase accessors that return the same attribute
     * objects.
     */
    @get:JvmName("fileAddressAttr") val fileAddressAttr get() = FileAddressAttr
    @get:JvmName("keyAttr") val keyAttr get() = KeyAttr
    @get:JvmName("lastSavedHashAttr") val lastSavedHashAttr get() = LastSavedHashAttr
  }

  var fileAddress by FileAddressAttr
  var key by KeyAttr
  var lastSavedHash by LastSavedHashAttr
}
