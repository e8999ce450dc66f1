/*
 * Defines a database entity that pairs a file address with an in-memory Compose state of
 * right-side file tree content; the address attribute is uniquely indexed, so at most one entity
 * exists per address.
 */
package fleet.mercury.frontend.util

import androidx.compose.runtime.MutableState

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.FileAddress
import fleet.frontend.filetree.RightContentData

internal data class MercuryFileTreeCellCacheEntity(override val eid: EID) : Entity {
  val fileAddress: FileAddress by FileAddressAttr
  val state: MutableState<RightContentData?> by StateAttr

  companion object : EntityType<MercuryFileTreeCellCacheEntity>(MercuryFileTreeCellCacheEntity::class, ::MercuryFileTreeCellCacheEntity) {
    /**
     * Getter aliases exposed under explicit JVM names; they return the same attribute objects as
     * the capitalized fields.
     */
    @get:JvmName("getFileAddressAttribute") val fileAddressAttr get() = FileAddressAttr
    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    @get:JvmName("getStateAttribute") val stateAttr get() = StateAttr
    /**
     * Unlike FileAddressAttr, this attribute is given no serializer.
     */
    val StateAttr = requiredTransient<MutableState<RightContentData?>>("state")
  }
}
