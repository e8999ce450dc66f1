/*
 * Holds the numeric attribute ids found during registration and creates
 * DownloadServiceGeneratedImpl entities, passing each one this schema along with its eid.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DownloadServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
  val osAttr: Long,
  val servingHostAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DownloadServiceGeneratedImpl(eid, initialized, this)
}
