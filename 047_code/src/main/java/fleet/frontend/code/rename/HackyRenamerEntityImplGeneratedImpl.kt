/*
 * Concrete entity class that implements HackyRenamerEntityImpl for a given entity id and schema.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.impl.BaseEntity

class HackyRenamerEntityImplGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: HackyRenamerEntityImplGeneratedSchema
) : BaseEntity(eid, HackyRenamerEntityImpl::class, initialized), HackyRenamerEntityImpl {

}
