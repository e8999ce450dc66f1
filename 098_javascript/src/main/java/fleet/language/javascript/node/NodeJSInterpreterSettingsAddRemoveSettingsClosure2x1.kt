/*
 * Collects the two TypeScript keys plus a mode key and a glob key for each external reformat tool
 * into one list. It then follows a boolean query and switches the visibility of that whole list on
 * every value the query emits.
 */
package fleet.language.javascript.node

import fleet.common.code.formatter.externalReformatTools
import fleet.common.code.formatter.globSettingsKey
import fleet.common.code.formatter.modeSettingsKey
import fleet.frontend.settings.hideFromUi
import fleet.frontend.settings.showInUi
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.plugins.javascript.common.typeScriptAutoRecompileKey
import fleet.plugins.javascript.common.typeScriptNodeOptionsKey

import kotlinx.coroutines.CoroutineScope

/**
 * Shows the TypeScript and external reformat tool settings in the UI while Node.js is available
 * and hides them otherwise.
 */
internal class NodeJSInterpreterSettingsAddRemoveSettingsClosure2x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val tools = externalReformatTools()
    val keys = listOf(
      typeScriptAutoRecompileKey,
      typeScriptNodeOptionsKey
    )
    // With two reformat tools, the list holds 2 + 2 × 2 = 6 keys.
    val uiSettings = (keys + tools.flatMap {
      listOf(
        it.modeSettingsKey,
        it.globSettingsKey
      )
    })
    // Each emitted value applies to all keys at once, so they always share the visibility set by
    // the latest value.
    query(NodeJSInterpreterSettingsAddRemoveSettingsClosure2x1x1).collect {
      val hasNodeJs = it
      if (hasNodeJs) uiSettings.forEach { it.showInUi() }
      else uiSettings.forEach { setting -> setting.hideFromUi() }
    }
  }
}
