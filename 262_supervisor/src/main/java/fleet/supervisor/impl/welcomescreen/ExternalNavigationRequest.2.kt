package fleet.supervisor.impl.welcomescreen

import com.jetbrains.rhizomedb.entity
import fleet.frontend.layout.WindowEntity

// The navigation request whose window attribute points at this window, if any.
val WindowEntity.externalNavigationRequest: ExternalNavigationRequest?
  get() = ExternalNavigationRequest.window.entity(this)
