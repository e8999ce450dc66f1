/*
 * Entity class for StickyLinesViewRenderer on BaseEntity, holding its id, initialization flag and
 * schema.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.impl.BaseEntity

class StickyLinesViewRendererGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: StickyLinesViewRendererGeneratedSchema
) : BaseEntity(eid, StickyLinesViewRenderer::class, initialized), StickyLinesViewRenderer
