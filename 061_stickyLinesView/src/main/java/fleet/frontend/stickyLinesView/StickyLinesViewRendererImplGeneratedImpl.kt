package fleet.frontend.stickyLinesView

import com.jetbrains.rhizomedb.impl.BaseEntity

// render is inherited from StickyLinesViewRendererImpl's default implementation
class StickyLinesViewRendererImplGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: StickyLinesViewRendererImplGeneratedSchema
) : BaseEntity(eid, StickyLinesViewRendererImpl::class, initialized), StickyLinesViewRendererImpl
