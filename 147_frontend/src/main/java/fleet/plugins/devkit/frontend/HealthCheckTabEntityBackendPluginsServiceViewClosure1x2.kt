/*
 * Renders a detail view for one backend plugin: the plugin encoded as JSON text, then a bordered,
 * scrollable "Dependencies" column. The instance is itself a composable function that takes the
 * context, the plugin and a third argument it never reads. Two list states start empty. They are
 * handed, together with the service, the tab and the plugin, to a background effect. The column
 * reads both states and shows each section only while its list is non-empty.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.border
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.bundles.PluginName
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.plugins.smartMode.common.BackendPluginsService
import fleet.plugins.smartMode.protocol.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginInfo

import kotlinx.serialization.json.Json

import elnovia.ElnoviaContext
import elnovia.state

internal class HealthCheckTabEntityBackendPluginsServiceViewClosure1x2(
  private val json: Json,
  private val pluginsService: BackendPluginsService,
  private val healthCheckTab: HealthCheckTabEntity,
) : @Composable (ElnoviaContext, BackendPluginInfo, Any?) -> Unit {
  @Composable override fun invoke(mainDetail: ElnoviaContext, plugin: BackendPluginInfo, o: Any?) {
    with(mainDetail) {
      // The injected Json instance decides the formatting, and the text is rebuilt on every call
      // of invoke.
      val pluginDescription = json.encodeToString(BackendPluginInfo.serializer(), plugin)

      Column {
        simpleEditorView(pluginDescription)

        // Both states start as empty lists, so neither section below appears until something
        // writes to them.
        val backendDependenciesListState = state {
          emptyList<BackendPluginDependency>()
        }

        val dependentFleetPluginsListState = state {
          emptyList<PluginName>()
        }

        // The effect gets the states themselves rather than their values, so the column below sees
        // any result only through these two states.
        LaunchedBackgroundEffect(
          HealthCheckTabEntityBackendPluginsServiceViewClosure1x2x1x1(
            pluginsService,
            healthCheckTab,
            backendDependenciesListState,
            plugin,
            dependentFleetPluginsListState
          )
        )

        UiText(
          text = "Dependencies:",
          style = TextStyleKeys.header3SemiBold,
          modifier = Modifier.padding(start = 10.dp)
        )

        // The scroll state is remembered, so the scroll position survives recomposition.
        val state = rememberScrollState()

        Column(
          modifier = Modifier
            .padding(start = 10.dp, top = 4.dp)
            .border(Thickness.regular, theme.get(ThemeKeys.border))
            .verticalScroll(state),
        ) {
          // An empty list hides both the header and the editor for this section.
          val dependentFleetPlugins = read(dependentFleetPluginsListState)
          if (dependentFleetPlugins.isNotEmpty()) {
            UiText(
              text = "Loaded dependent Fleet plugins:",
              style = TextStyleKeys.header3,
              modifier = Modifier.padding(start = 8.dp, top = 8.dp)
            )

            // Each name is first passed through the transform object, then the results are joined
            // with ",\n". For example, two names whose transforms give "a" and "b" produce
            // "a,\nb".
            simpleEditorView(
              dependentFleetPlugins.joinToString(
                separator = ",\n",
                transform = HealthCheckTabEntityBackendPluginsServiceViewClosure1x2x1x2x1
              )
            )
          }

          val pluginDependencies = read(backendDependenciesListState)
          if (pluginDependencies.isNotEmpty()) {
            UiText(
              text = "Backend reverse dependencies:",
              style = TextStyleKeys.header3,
              modifier = Modifier.padding(start = 8.dp, top = 8.dp)
            )

            // Each entry comes from describe. For example, an enabled id "x" and a disabled id "y"
            // give "x,\ny    (disabled)".
            simpleEditorView(pluginDependencies.joinToString(separator = ",\n", transform = ::describe))

            // The 2 dp gap is added only when the dependencies section is shown.
            Spacer(Modifier.height(2.dp))
          }
        }
      }
    }
  }

  /**
   * Writes the dependency's id.id and adds four spaces and "(disabled)" when enabled is false. For
   * example, a disabled "foo" gives "foo    (disabled)".
   */
  private fun describe(it: BackendPluginDependency): String {
    return buildString {
      append(it.id.id)
      if (!it.enabled) {
        append("    (disabled)")
      }
    }
  }
}
