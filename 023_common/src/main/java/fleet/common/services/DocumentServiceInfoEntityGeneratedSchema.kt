/*
 * Holds the six attribute ids resolved by the registrar and acts as the entity factory, so each
 * created entity reads and writes through these ids.
 */
package fleet.common.services

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentServiceInfoEntityGeneratedSchema(uidAttr: Long, apisAttr: Long, documentEntityAttr: Long, keyAttr: Long, serviceProviderEntityAttr: Long, sharedProjectRootEntitiesAttr: Long) : EntityFactory {
  val uidAttr: Long = uidAttr

  val apisAttr: Long = apisAttr

  val documentEntityAttr: Long = documentEntityAttr

  val keyAttr: Long = keyAttr

  val serviceProviderEntityAttr: Long = serviceProviderEntityAttr

  val sharedProjectRootEntitiesAttr: Long = sharedProjectRootEntitiesAttr

  /**
   * Every entity created here shares this one schema instance and, through it, the same attribute
   * ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return DocumentServiceInfoEntityGeneratedImpl(eid, initialized, this)
  }
}
