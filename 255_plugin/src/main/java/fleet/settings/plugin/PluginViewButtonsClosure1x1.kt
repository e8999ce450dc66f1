package fleet.settings.plugin

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

/**
 * Content of the buttons box while a management action runs for the plugin: no buttons are shown.
 */
internal object PluginViewButtonsClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
  }
}
