/*
 * Deletes every given project-properties request entity inside the supplied change scope; an empty
 * set changes nothing.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.dotnet.common.entities.ProjectPropertiesRequestEntity

internal class DotnetWorkspacePluginLoadClosure9x1x2x2(
    private val oldEntities: Set<ProjectPropertiesRequestEntity>
) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope): Unit {
        oldEntities.forEach {
            scope.delete(it)
        }
    }
}
