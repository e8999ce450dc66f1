/*
 * Serializable two-value enum; constants are encoded by name, so renaming one breaks stored data.
 */
package fleet.frontend

import kotlinx.serialization.Serializable

@Serializable
enum class PanelsStyle {
    Rectangular,
    Rounded;
}
