/*
 * Configures the shared Vimscript parser for Fleet by giving it a single Ex command provider,
 * EngineExCommandProvider, as its command provider list.
 */
package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.VimscriptParserBase
import com.maddyhome.idea.vim.vimscript.model.commands.EngineExCommandProvider
import com.maddyhome.idea.vim.vimscript.model.commands.ExCommandProvider

@Suppress("UnstableApiUsage")
class FleetVimscriptParser : VimscriptParserBase() {
  override val commandProviders: List<ExCommandProvider> = listOf(EngineExCommandProvider)
}
