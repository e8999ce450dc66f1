package fleet.frontend.navigation

import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.Serializable

/** Where the plugins view opens. */
@Serializable
sealed class PluginsViewLocation {
  @Serializable
  data object JustOpen : PluginsViewLocation()
}

/** The view type of the plugins view. */
val pluginsViewType: ViewTypeId<PluginsViewLocation> = ViewTypeId("plugins")
