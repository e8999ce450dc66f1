/*
 * Supplies a composable body that renders a settings link for goimports arguments, forwarding the
 * captured plugin scope, settings document and window to the click handler.
 */
package fleet.language.go

import androidx.compose.runtime.Composable

import fleet.frontend.layout.WindowEntity
import fleet.frontend.settings.LazySettingsDocument
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.text.Link

internal class GoPluginLoadClosure2x1x1x1x1(
  private val pluginScope: PluginScope,
  private val lazyDocument: LazySettingsDocument,
  private val window: WindowEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // A new handler instance is created on each recomposition.
    context.Link(
      "Edit goimports arguments in settings.json",
      onClick = GoPluginLoadClosure2x1x1x1x1x1(pluginScope, lazyDocument, window)
    )
  }
}
