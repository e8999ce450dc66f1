/*
 * Holds one Long attribute id per document-file property and serves as the factory for entity
 * instances that use those ids.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentFileEntityGeneratedSchema(
  val uidAttr: Long,
  val canonicalAddressAttr: Long,
  val conflictAttr: Long,
  val documentAttr: Long,
  val editLogEntityAttr: Long,
  val fileAddressAttr: Long,
  val fileBomAttr: Long,
  val hashToOverwriteAttr: Long,
  val lastReadCharsetAttr: Long,
  val lineSeparatorAttr: Long,
  val loadErrorAttr: Long,
  val operationsSinceLastSaveAttr: Long,
  val readCharsetAttr: Long,
  val saveErrorAttr: Long,
  val savedLineSeparatorAttr: Long,
  val writeCharsetAttr: Long,
  val writeCountAttr: Long
) : EntityFactory {
  /**
   * Passes this schema into every new instance, so all of them share the same attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    DocumentFileEntityGeneratedImpl(eid, initialized, this)
}
