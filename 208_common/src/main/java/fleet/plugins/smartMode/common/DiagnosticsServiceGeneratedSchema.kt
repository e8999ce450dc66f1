/*
 * Holds the attribute ids for a diagnostics service entity and builds its entities, passing itself
 * so each entity can reach these ids.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DiagnosticsServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val legacyProviderAttr: Long,
  val sourceOfTruthAttr: Long,
  val restartNeededAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    DiagnosticsServiceGeneratedImpl(eid, initialized, this)
}
