/*
 * Pairs a solution file with its active-solution record, if any; isActive is false when no record
 * exists.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.SolutionFileEntity

internal data class GotoActiveSolution(
    val solution: SolutionFileEntity,
    val activeSolutionFileEntity: ActiveSolutionFileEntity?,
) {
    val isActive: Boolean get() = activeSolutionFileEntity?.isActive ?: false
}
