/*
 * Renders an "edit in JSON" link for the terminal profile setting, and clicking it opens that
 * setting in the current window. The plugin scope and the window are read from the composition
 * context while rendering. The click handler captures both and launches the navigation as a
 * coroutine in the plugin's scope.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextMatching
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.run.impl.terminal.profile.navigateToTerminalProfileSetting
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.editInJsonLink
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.StateCell

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x13x1x1 :
  @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext,
                      lazyDocument: LazySettingsDocument,
                      matcher: TextMatching.Matcher,
                      cell: StateCell<Any?>) {
    // Resolved during composition and captured by the click handler below.
    val pluginScope: PluginScope = context.getCurrent(LocalPluginScope)
    val window: WindowEntity = context.getCurrent(LocalWindowEntity)

    // The matcher is passed through unchanged, and the cell argument is not used.
    context.editInJsonLink(terminalProfileSettingsKey, matcher, true) {
      pluginScope.launch {
        navigateToTerminalProfileSetting(lazyDocument, window)
      }
    }
  }
}
