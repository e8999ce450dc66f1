/*
 * Builds the initial text-input data for the clone location field from the last chosen location,
 * and a user-defined location reuses its stored path as it is.
 */
package fleet.git.frontend

import fleet.api.ProtocolPath
import fleet.api.resolveChild
import fleet.common.topology.Filesystem
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

internal class CloneFromGitEmptyStateItemRenderDetailLocationStateClosure3x1(
    private val lastLocation: CloneFromGitEmptyStateItem.CloneLocation,
    private val fs: Filesystem,
) : () -> TextInputData {
    override fun invoke(): TextInputData {
        val locationString = when (lastLocation) {
            is CloneFromGitEmptyStateItem.CloneLocation.UserDefined -> lastLocation.path
            // Defaults to "fleet" in the user home, falling back to the first filesystem root
            CloneFromGitEmptyStateItem.CloneLocation.Default ->
                (fs.userHome?.resolveChild("fleet")?.path ?: fs.roots.firstOrNull()?.let { ProtocolPath(it, emptyList()) })
                    ?.joinToString().orEmpty()
        }

        // With no user home and no filesystem root, orEmpty makes the field start with empty text
        // rather than null.
        return createTextInputData(locationString)
    }
}
