/*
 * Serializable singleton value whose toString gives a fixed name.
 */
package fleet.mercury.frontend.compose

import kotlinx.serialization.Serializable

@Serializable
internal data object ComposePreviewBuildOutputLocation {
    override fun toString(): String = "ComposePreviewBuildOutputLocation"
}
