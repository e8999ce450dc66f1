/*
 * Entity keyed by its eid that carries one required transient function over an ElnoviaContext,
 * read back through renderFn.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.ElnoviaContext

data class FloatingDebugPanelRenderer(override val eid: EID): Entity {

    companion object: EntityType<FloatingDebugPanelRenderer>(::FloatingDebugPanelRenderer) {
        val RenderFnAttr = requiredTransient<(ElnoviaContext) -> Unit>("renderFn")
    }

    val renderFn: (ElnoviaContext) -> Unit by RenderFnAttr
}
