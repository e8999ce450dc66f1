/*
 * Renders the detail panel for one backend plugin inside the given context. It first shows the
 * plugin serialized to JSON in an editor view. It then creates two state holders, each starting as
 * an empty list, and hands both to a background effect together with the service, the tab and the
 * plugin. Below a header, a bordered and vertically scrolling column shows each list as
 * comma-separated text, but only while that list is non-empty. Backend entries are formatted by
 * describe, which marks disabled ones.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.bundles.PluginName
import fleet.common.topology.Service
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.theme
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.plugins.smartMode.protocol.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginsApi

import elnovia.ElnoviaContext
import elnovia.state

internal class BackendPluginsServiceViewBackendPluginsServiceViewClosure1x2(
  private val pluginsService: Service<BackendPluginsApi>,
  private val healthCheckTab: HealthCheckTabEntity
) : @Composable (ElnoviaContext, BackendPluginInfo, Any?) -> Unit {
  @Composable override fun invoke(mainDetail: ElnoviaContext, plugin: BackendPluginInfo, extra: Any?) {
    // Serializes the whole plugin record with its generated serializer, so the top editor always
    // shows every field of the plugin.
    val pluginDescription = json.encodeToString(BackendPluginInfo.serializer(), plugin)

    mainDetail.Column {
      simpleEditorView(pluginDescription)

      // Both lists start empty, so neither section below is drawn until something writes to these
      // states. In this file that can only be the effect below, which receives them.
      val backendDependenciesListState = state { listOf<BackendPluginDependency>() }
      val dependentFleetPluginsListState = state { listOf<PluginName>() }

      // The effect gets both state holders along with the plugin, service and tab.
      LaunchedBackgroundEffect(
        BackendPluginsServiceViewBackendPluginsServiceViewClosure1x2x1x1(pluginsService,
          healthCheckTab,
          backendDependenciesListState,
          plugin,
          dependentFleetPluginsListState)
      )

      UiText(
        text = "Dependencies:",
        style = TextStyleKeys.header3SemiBold,
        modifier = Modifier.padding(start = 10.dp),
      )

      // Outer vertical scroll for the dependency lists
      val outerScrollState = rememberScrollState()

      Column(
        modifier = Modifier
          .padding(start = 10.dp, top = 4.dp)
          .border(Thickness.regular, theme[ThemeKeys.border])
          .verticalScroll(outerScrollState)
      ) {
        // The list is read inside the scroll column, so this section follows the state's current
        // value.
        val dependentFleetPlugins = read(dependentFleetPluginsListState)

        // Dependent Fleet plugins
        if (dependentFleetPlugins.isNotEmpty()) {
          UiText(
            text = "Loaded dependent Fleet plugins:",
            style = TextStyleKeys.header3,
            modifier = Modifier.padding(start = 8.dp, top = 8.dp),
          )
          // Names are joined with ",\n", so for example "a" and "b" become "a,\nb", one per line.
          simpleEditorView(dependentFleetPlugins.joinToString(",\n",
            transform = BackendPluginsServiceViewBackendPluginsServiceViewClosure1x2x1x2x1))
        }

        // Backend reverse dependencies
        read(backendDependenciesListState).let { pluginDependencies ->
          if (pluginDependencies.isNotEmpty()) {
            UiText(
              text = "Backend reverse dependencies:",
              style = TextStyleKeys.header3,
              modifier = Modifier.padding(start = 8.dp, top = 8.dp),
            )

            simpleEditorView(pluginDependencies.joinToString(",\n", transform = ::describe))

            Spacer(modifier = Modifier.height(2.dp))
          }
        }
      }
    }
  }

  /**
   * Returns the dependency's id, with "    (disabled)" appended only when enabled is false. For
   * example, a disabled "x" gives "x    (disabled)", and an enabled "x" gives just "x".
   */
  private fun describe(dependency: BackendPluginDependency): String = buildString {
    append(dependency.id.id)

    when {
      !dependency.enabled ->
        append("    (disabled)")
    }
  }
}
