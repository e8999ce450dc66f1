package fleet.frontend.navigation

import fleet.api.location
import fleet.api.workspace.DocumentLocation

/** Parameters that open the file a document is located at, as for its file address's location. */
fun DocumentLocation.toNavigationParams(): NavigationParameters = fileAddress.location.toNavigationParams()
