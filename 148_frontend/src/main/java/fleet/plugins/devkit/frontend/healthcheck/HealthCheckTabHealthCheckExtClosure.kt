/*
 * Sets the view type's icon, display name and default location, then returns an opener that
 * creates a tab entity and renders the health check view for that tab.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.frontend.actions.`internal`
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change

internal object HealthCheckTabHealthCheckExtClosure : @Composable (ViewTypeBuilder<Unit>) -> Open<Unit> {
  @Composable override fun invoke(viewType: ViewTypeBuilder<Unit>): Open<Unit> {
    viewType.icon = IconKeys.healthCheck
    viewType.displayName = "Health Check"
    // The actions are defined in this block before the empty DefaultLocation is declared.
    viewType.defaultLocation {
      `internal`()
      defineJumpAction()
      defineNewAction()
      DefaultLocation {}
    }
    // Each open creates a fresh tab entity and renders the health check view for it
    return viewType.Open {
      val tab = change { new(HealthCheckTabEntity) }
      viewType.View(tab) {
        Renderer { healthCheckView(tab) }
      }
    }
  }
}
