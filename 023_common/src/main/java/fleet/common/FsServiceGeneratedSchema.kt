/*
 * Keeps the eleven attribute ids as Long fields and serves as the EntityFactory that builds
 * FsServiceGeneratedImpl instances, each sharing this one schema object.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FsServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
  val osAttr: Long,
  val servingHostAttr: Long,
  val caseSensitivityAttr: Long,
  val hostNameAttr: Long,
  val rootsAttr: Long,
  val userHomeAttr: Long,
  val hostIdAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = FsServiceGeneratedImpl(eid, initialized, this)
}
