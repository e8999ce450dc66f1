/*
 * Builds deleted-document entities from an entity id, giving each instance this schema so it can
 * reach the eight Long attribute values stored here.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DeletedDocumentEntityGeneratedSchema(
  val contentAtOpenAttr: Long,
  val documentIdAttr: Long,
  val editLogAttr: Long,
  val firstFileAddressAttr: Long,
  val lastFileAddressAttr: Long,
  val lastKnownTextAttr: Long,
  val lastKnownTimestampAttr: Long,
  val undoLogsByAuthorAttr: Long,
) : EntityFactory {
  /**
   * Every entity created here gets this same schema instance.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    DeletedDocumentEntityGeneratedImpl(eid, initialized, this)
}
