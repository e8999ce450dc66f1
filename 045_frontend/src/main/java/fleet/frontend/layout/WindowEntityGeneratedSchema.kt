/*
 * Holds the nine attribute ids produced at registration and acts as the factory that builds window
 * entity instances around them.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class WindowEntityGeneratedSchema(
    val defaultTitleAttr: Long,
    val expectingToBeReusedAttr: Long,
    val focusedAttr: Long,
    val idAttr: Long,
    val renamingWorkspaceAttr: Long,
    val repaintFlashingEnabledAttr: Long,
    val skeletonAttr: Long,
    val uiInspectorEnabledAttr: Long,
    val windowIdToReuseAttr: Long
) : EntityFactory {
    /**
     * Passes this schema into every created instance, along with its entity id and initialized
     * flag.
     */
    override fun create(eid: Int, initialized: Boolean): Entity {
        return WindowEntityGeneratedImpl(eid, initialized, this) as Entity
    }
}
