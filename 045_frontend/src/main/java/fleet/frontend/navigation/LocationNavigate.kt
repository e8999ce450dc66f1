package fleet.frontend.navigation

import fleet.api.Location
import fleet.frontend.layout.ShowOpts

/** Opens [this] location as [navigate] does, and gives the view it was shown in. */
suspend fun Location.navigate(showOpts: ShowOpts): ViewEntity<*> =
  navigate(this, showOpts) ?: error("No view was opened for $this")
