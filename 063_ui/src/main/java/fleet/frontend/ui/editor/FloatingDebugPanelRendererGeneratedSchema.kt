/*
 * Factory that returns a new FloatingDebugPanelRenderer implementation per create call, passing on
 * the EID, the initialized flag and itself.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class FloatingDebugPanelRendererGeneratedSchema : EntityFactory {
  override fun create(eid: EID, initialized: Boolean): Entity {
    return FloatingDebugPanelRendererGeneratedImpl(eid, initialized, this)
  }
}
