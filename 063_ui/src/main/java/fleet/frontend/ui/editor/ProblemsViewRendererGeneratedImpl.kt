/*
 * Entity for ProblemsViewRenderer, identified by its eid and holding the schema that created it.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.impl.BaseEntity

internal class ProblemsViewRendererGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ProblemsViewRendererGeneratedSchema) : BaseEntity(eid, ProblemsViewRenderer::class, initialized), ProblemsViewRenderer
