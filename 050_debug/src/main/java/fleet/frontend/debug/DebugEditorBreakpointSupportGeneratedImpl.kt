/*
 * Concrete database entity for DebugEditorBreakpointSupport, created per entity id by its schema
 * factory.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.impl.BaseEntity

class DebugEditorBreakpointSupportGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DebugEditorBreakpointSupportGeneratedSchema) : BaseEntity(eid, DebugEditorBreakpointSupport::class, initialized), DebugEditorBreakpointSupport
