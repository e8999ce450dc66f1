package fleet.frontend.navigation

import fleet.frontend.layout.ShowOpts

/** Opens what [this] parameters point at as [navigate] does, and gives the view it was shown in, if any. */
suspend fun NavigationParameters.navigate(showOpts: ShowOpts): ViewEntity<*>? =
  navigate(this, showOpts)
