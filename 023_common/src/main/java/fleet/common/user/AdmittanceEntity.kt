package fleet.common.user

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.lookup
import fleet.kernel.SharedEntity
import fleet.rpc.client.ClientId

/**
 * Shared entity that a client can look up by its indexed clientId.
 */
interface AdmittanceEntity : SharedEntity {
  @Indexed
  var clientId: ClientId

  var readableUserName : String
  var code: String
  var admitted: Boolean
  var fingerprint: String

  /** The companion doubles as the mixin of admittances, so that queries can ask for each of them. */
  companion object : Mixin<AdmittanceEntity>(AdmittanceEntity::class) {
    /** Admittances by [clientId]. */
    val clientIdAttr: ClientIdLookup = ClientIdLookup
  }

  object ClientIdLookup {
    fun entities(clientId: ClientId): Set<AdmittanceEntity> = lookup(AdmittanceEntity::clientId, clientId)
  }
}
