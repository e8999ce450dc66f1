/*
 * Serializable tab group record: tabs as navigation parameters and an optional active index; null
 * defaults let decoding succeed when those fields are absent.
 */
package fleet.frontend.layout.recovery

import fleet.frontend.navigation.NavigationParameters
import kotlinx.serialization.Serializable

@Serializable
data class TabGroupEntityData(
  @Deprecated("Keeping for backwards compatibility")
  val visible: Boolean? = null,
  @Deprecated("Keeping for backwards compatibility")
  val length: Float? = null,
  val children: List<NavigationParameters>,
  val active: Int? = null,
)
