/*
 * Serializable two-way choice between the Old and New goto panel styles.
 */
package fleet.frontend

import kotlinx.serialization.Serializable

@Serializable
public enum class GotoPanelStyle {
  Old,
  New,
}
