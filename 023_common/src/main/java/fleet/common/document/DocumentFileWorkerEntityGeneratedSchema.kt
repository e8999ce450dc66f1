/*
 * Holds the three worker attribute ids and creates entity instances that share this schema for
 * reads and writes.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentFileWorkerEntityGeneratedSchema(
  val channelAttr: Long,
  val documentAttr: Long,
  val documentFileAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    DocumentFileWorkerEntityGeneratedImpl(eid, initialized, this)
}
