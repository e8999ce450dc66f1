package fleet.common.user

import com.jetbrains.rhizomedb.Indexed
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

  companion object {
    /** Admittances by [clientId]. */
    val clientIdAttr: ClientIdLookup = ClientIdLookup
  }

  object ClientIdLookup {
    fun entities(clientId: ClientId): Set<AdmittanceEntity> = lookup(AdmittanceEntity::clientId, clientId)
  }
}
