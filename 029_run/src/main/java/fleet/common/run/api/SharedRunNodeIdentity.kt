/*
 * Declares a shared, durable entity that ties a unique string key to the latest root run node. The
 * companion registers both attributes. The private data class delegates its properties to them by
 * EID.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique
import fleet.kernel.DurableEntityType
import fleet.kernel.SharedEntity
import kotlinx.serialization.builtins.serializer

interface SharedRunNodeIdentity: SharedEntity {
  /**
   * Keep these annotations in step with the CASCADE_DELETE_BY and CASCADE_DELETE flags given to
   * latestRootAttr below.
   */
  @CascadeDeleteBy
  @CascadeDelete
  var latestRoot: RunNodeEntity

  @Unique
  var key: String

  /** The attributes of the properties above. */
  companion object : DurableEntityType<SharedRunNodeIdentity>(SharedRunNodeIdentity::class, ::SharedRunNodeIdentityData) {
    val latestRootAttr = requiredRef<RunNodeEntity>("latestRoot", RefFlags.CASCADE_DELETE_BY, RefFlags.CASCADE_DELETE)
    val keyAttr = requiredValue("key", String.serializer(), Indexing.UNIQUE)
  }
}

/** The entity made for [SharedRunNodeIdentity]'s type: its properties read and write the type's attributes. */
private data class SharedRunNodeIdentityData(override val eid: EID) : SharedRunNodeIdentity {
  override var latestRoot: RunNodeEntity by SharedRunNodeIdentity.latestRootAttr
  override var key: String by SharedRunNodeIdentity.keyAttr
}
