/*
 * Looks up the SharedProjectRootEntity for a project root id by its id attribute.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.entity

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity

internal object RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x6 : (ProjectRootId?) -> SharedProjectRootEntity? {
    override fun invoke(it: ProjectRootId?): SharedProjectRootEntity? {
        // A null id gives null without any lookup.
        return if (it != null) {
            entity(SharedProjectRootEntity.idAttr, it)
        } else null
    }
}
