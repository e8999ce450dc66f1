/*
 * Maps each AdmittanceEntity property onto a database attribute. Every getter reads with RTget and
 * every setter writes with RTset, both keyed by an attribute id held in the entitySchema given to
 * the constructor.
 */
package fleet.common.user

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.rpc.client.ClientId
import fleet.util.UID

/**
 * Instances come from AdmittanceEntityGeneratedSchema.create; eid and initialized go straight to
 * BaseEntity.
 */
class AdmittanceEntityGeneratedImpl(
  eid: Int, initialized: Boolean,
  val entitySchema: AdmittanceEntityGeneratedSchema,
) : BaseEntity(eid, AdmittanceEntity::class, initialized), AdmittanceEntity {
  /**
   * uid belongs to a supertype of AdmittanceEntity; its id is the attribute the registrar finds
   * for DurableEntity::uid. Each cast here throws ClassCastException if the stored value has
   * another type.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)

  override var admitted: Boolean
    get() = RTget(entitySchema.admittedAttr) as Boolean
    set(value) = RTset(entitySchema.admittedAttr, value)

  override var clientId: ClientId
    get() = RTget(entitySchema.clientIdAttr) as ClientId
    set(value) = RTset(entitySchema.clientIdAttr, value)

  override var code: String
    get() = RTget(entitySchema.codeAttr) as String
    set(value) = RTset(entitySchema.codeAttr, value)

  override var fingerprint: String
    get() = RTget(entitySchema.fingerprintAttr) as String
    set(value) = RTset(entitySchema.fingerprintAttr, value)

  override var readableUserName: String
    get() = RTget(entitySchema.readableUserNameAttr) as String
    set(value) = RTset(entitySchema.readableUserNameAttr, value)
}
