package fleet.frontend.navigation

import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.Serializable

/** The location of the sample view type that shows how the view DSL is used. */
@Serializable
internal data class MyLocation(val name: String) {
  companion object {
    val viewType: ViewTypeId<MyLocation> = ViewTypeId("my-location")
  }
}
