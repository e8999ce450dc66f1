/*
 * Holds the five attribute ids and builds entities, passing each new
 * SharedOpenedFileEntityGeneratedImpl this schema so it can reach those ids.
 */
package fleet.common.document

internal class SharedOpenedFileEntityGeneratedSchema(
  val uidAttr: Long,
  val binaryFileEntityAttr: Long,
  val documentEntityAttr: Long,
  val fileAddressAttr: Long,
  val sizeAttr: Long,
) : com.jetbrains.rhizomedb.impl.EntityFactory {
  override fun create(eid: Int, initialized: Boolean): com.jetbrains.rhizomedb.Entity {
    return SharedOpenedFileEntityGeneratedImpl(eid, initialized, this)
  }
}
