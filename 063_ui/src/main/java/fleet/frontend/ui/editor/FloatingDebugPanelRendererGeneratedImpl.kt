/*
 * Concrete entity behind FloatingDebugPanelRenderer; the schema factory creates it and passes
 * itself in as entitySchema.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity

internal class FloatingDebugPanelRendererGeneratedImpl(eid: EID, initialized: Boolean, val entitySchema: FloatingDebugPanelRendererGeneratedSchema) : BaseEntity(eid, FloatingDebugPanelRenderer::class, initialized), FloatingDebugPanelRenderer {
}
