package fleet.supervisor.impl.welcomescreen

import fleet.frontend.isSupervisor
import fleet.frontend.ui.workspaces.EmptyStateRenderer
import fleet.frontend.ui.workspaces.EmptyStateRendererBuilder

/** A window of the supervisor with no open tabs shows the welcome screen. */
internal object WelcomeScreenWelcomeScreenClosure2 : (EmptyStateRendererBuilder) -> EmptyStateRenderer {
  override fun invoke(builder: EmptyStateRendererBuilder): EmptyStateRenderer {
    builder.match { isSupervisor() }
    return WelcomeScreenWelcomeScreenClosure2x1
  }
}
