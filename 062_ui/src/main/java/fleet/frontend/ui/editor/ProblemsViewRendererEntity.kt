/*
 * Entity whose one required transient attribute holds a ProblemsViewRenderer, which the renderer
 * property reads back through RendererAttr for this eid.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ProblemsViewRendererEntity(override val eid: EID) : Entity {

  companion object : EntityType<ProblemsViewRendererEntity>(::ProblemsViewRendererEntity) {
    val RendererAttr = requiredTransient<ProblemsViewRenderer>("renderer")
  }

  val renderer: ProblemsViewRenderer by RendererAttr
}
