/*
 * Registers Marine with the frontend on load: action ids, the terminal tool for Marine output, a
 * language detector, completion, highlighting and shell extensions.
 */
package fleet.marine.frontend

import fleet.frontend.code.completion.localCompletion
import fleet.frontend.document.languageDetector
import fleet.frontend.lang.nodeHighlighter
import fleet.frontend.language.DetectedLanguage
import fleet.frontend.run.impl.terminal.terminalTool
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.shell.registerShellExtensions
import fleet.language.shell.shellMediaType
import fleet.marine.common.isMarineInput
import fleet.marine.frontend.completion.MarineCompletion

class MarinePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = MarinePlugin
  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerMarineActionIds(this)
    terminalTool(MarineOutputKind) { MarineTool }

    // Priority 200. Documents flagged as Marine input get shell media type with MarineLanguageId,
    // and all other documents get null.
    languageDetector(200) { document ->
      if (document.isMarineInput) {
        DetectedLanguage(shellMediaType, MarineLanguageId)
      }
      else {
        null
      }
    }
    localCompletion(this, "Marine_MarineCompletion", MarineCompletion)
    // Keyed by MarineLanguageId, so this highlighter applies to documents the detector above marks
    // as Marine.
    nodeHighlighter(MarineLanguageId, ::marineNodeHighlighter)
    registerShellExtensions(MarineLanguageId)
  }

  /**
   * The companion object is the plugin key, which is why key is set to MarinePlugin.
   */
  companion object : Plugin.Key<Unit>
}
