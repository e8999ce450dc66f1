/*
 * Entity class for ProblemsViewRendererImpl, built on BaseEntity from an entity id, an initialized
 * flag and its creating schema.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.impl.BaseEntity

class ProblemsViewRendererImplGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ProblemsViewRendererImplGeneratedSchema) : BaseEntity(eid, ProblemsViewRendererImpl::class, initialized), ProblemsViewRendererImpl
