/*
 * Plugin entry point whose load runs a fixed series of contribution calls, each applied to the
 * ContributionScope receiver. The first call registers plainTextTypingAssists under the plain text
 * language id. The other calls take no arguments, apart from the two that need the PluginScope.
 */
package fleet.frontend.lang

import fleet.frontend.editor.plainTextLanguageId
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.indent.languageIndentExt
import fleet.frontend.lang.joinLines.commonJoinLinesHandlers
import fleet.frontend.lang.places.registerFileStructureGroupingRule
import fleet.frontend.lang.symbols.gotoFileSymbolExt
import fleet.frontend.lang.typingAssist.plainTextTypingAssists
import fleet.frontend.lang.typingHandler.commonTypingHandlers
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class LangPlugin : Plugin<Unit> {
  /**
   * The key is the companion object, so every instance of this plugin reports the same Plugin.Key.
   */
  override val key: Plugin.Key<Unit> = Companion
  override fun ContributionScope.load(pluginScope: PluginScope) {
    typingAssists(plainTextLanguageId, plainTextTypingAssists)
    braceHighlighter()
    commonJoinLinesHandlers()
    commonTypingHandlers()
    documentSyntaxWorker()
    editorRenderingSyntaxAdditions()
    gotoFileSymbolExt()
    documentFolds()
    langActions()
    langInternalActions()
    languageGotoProvider()
    // Only this call and the parser syntax one are handed the PluginScope.
    languageIndentExt(pluginScope)
    parserSyntaxProviderExt(pluginScope)
    registerFileStructureGroupingRule()
    shebangLanguageDetector()
  }

  companion object : Plugin.Key<Unit>
}
