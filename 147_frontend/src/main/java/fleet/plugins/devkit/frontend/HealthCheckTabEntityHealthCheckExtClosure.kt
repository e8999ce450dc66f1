/*
 * Configures the Health Check view type and returns its opener. The icon and display name are set
 * first, and the default-location block registers the internal, jump and new actions. The returned
 * Open handler creates a tab entity inside a change and renders healthCheckView for that same tab.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.actions.internal
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change

internal object HealthCheckTabEntityHealthCheckExtClosure : (ViewTypeBuilder<Unit>) -> Open<Unit> {
    override fun invoke(viewType: ViewTypeBuilder<Unit>): Open<Unit> {
        viewType.icon = IconKeys.healthCheck
        viewType.displayName = "Health Check"
        viewType.defaultLocation {
            internal()
            defineJumpAction()
            defineNewAction()
            DefaultLocation { }
        }
        return viewType.Open {
            // every opening creates a fresh tab entity
            val tab = change { new(HealthCheckTabEntity) }
            viewType.View(tab) {
                Renderer {
                    healthCheckView(tab)
                }
            }
        }
    }
}
