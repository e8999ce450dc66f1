/*
 * Gives the Vimscript function service a single provider, the engine's built-in function set, with
 * no Fleet-specific functions added.
 */
package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.VimScriptFunctionServiceBase
import com.maddyhome.idea.vim.vimscript.model.functions.EngineFunctionProvider
import com.maddyhome.idea.vim.vimscript.model.functions.VimscriptFunctionProvider

class FleetVimFunctionService : VimScriptFunctionServiceBase() {
    override val functionProviders: List<VimscriptFunctionProvider> = listOf(EngineFunctionProvider)
}
