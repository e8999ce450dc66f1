/*
 * Entity class for FloatingDebugPanelRendererImpl built on BaseEntity. It keeps the schema that
 * created it.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.impl.BaseEntity

class FloatingDebugPanelRendererImplGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: FloatingDebugPanelRendererImplGeneratedSchema,
) : BaseEntity(eid, FloatingDebugPanelRendererImpl::class, initialized), FloatingDebugPanelRendererImpl
