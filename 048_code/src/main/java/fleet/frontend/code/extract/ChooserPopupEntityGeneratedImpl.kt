/*
 * Concrete chooser popup entity over any element type, built from an entity id, initialization
 * flag and generated schema.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.impl.BaseEntity

class ChooserPopupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ChooserPopupEntityGeneratedSchema
) : BaseEntity(eid, ChooserPopupEntity::class, initialized), ChooserPopupEntity<Any?> {
  // No-op.
  override suspend fun onUpdate(index: Int) {}
}
