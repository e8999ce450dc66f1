/*
 * Serializable wrapper around a string that names a header bar entry.
 */
package fleet.frontend.ui.layout.window

import kotlinx.serialization.Serializable

@Serializable
data class WindowHeaderBarKey(val key: String)
