/*
 * Entity factory whose create wraps each eid and initialized flag in a generated Impl that points
 * back here.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ProblemsViewRendererImplGeneratedSchema : EntityFactory {

  override fun create(eid: Int, initialized: Boolean): Entity = ProblemsViewRendererImplGeneratedImpl(eid, initialized, this)

}
