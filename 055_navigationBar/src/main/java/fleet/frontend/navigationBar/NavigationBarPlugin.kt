package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.EditorViewStatusBarExtensionKeys
import fleet.frontend.ui.editor.editorStatusBarExtension
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/**
 * Contributes the navigation bar to the editor's status bar: the editor view looks the bar up under
 * [EditorViewStatusBarExtensionKeys.NavigationBar] and renders nothing while no plugin registers one.
 */
class NavigationBarPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = NavigationBarPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerNavbarActionIds()
    editorStatusBarExtension(EditorViewStatusBarExtensionKeys.NavigationBar, EditorNavigationBar)
  }
}

/** The editor's status bar extension that renders this part's [NavigationBar]. */
internal object EditorNavigationBar : fleet.frontend.ui.editor.NavigationBar {
  @Composable
  override fun ElnoviaContext.render(
    editorData: State<EditorStatusBarData>,
    requestEditorFocus: ClosureContext.() -> Unit,
  ) {
    NavigationBar(editorData, requestEditorFocus)
  }
}
