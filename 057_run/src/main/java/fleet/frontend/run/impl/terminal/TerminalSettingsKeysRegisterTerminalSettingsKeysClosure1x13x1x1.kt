/*
 * Builds the edit-in-JSON link for the terminal profile settings key. It reads the current plugin
 * scope and window entity from the context, wraps them with the lazy document in a nested closure
 * object, and passes that closure to editInJsonLink together with the matcher.
 */
package fleet.frontend.run.impl.terminal

import fleet.compose.theme.text.TextMatching
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localPluginScope
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.editInJsonLink

import elnovia.ElnoviaContext
import elnovia.StateCell

internal object TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x13x1x1 :
  (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  override fun invoke(
    fleetContext: ElnoviaContext,
    lazyDocument: LazySettingsDocument,
    matcher: TextMatching.Matcher,
    state: StateCell<Any?>,
  ) {
    // Both values are read when this runs, so the nested closure keeps the scope and window that
    // were current when the link was built.
    val pluginScope: PluginScope = fleetContext.getCurrent(localPluginScope)
    val windowEntity: WindowEntity = fleetContext.getCurrent(localWindowEntity)
    fleetContext.editInJsonLink(
      terminalProfileSettingsKey,
      matcher,
      true,
      TerminalSettingsKeysRegisterTerminalSettingsKeysClosure1x13x1x1x1(
        pluginScope,
        lazyDocument,
        windowEntity,
      ),
    )
  }
}
