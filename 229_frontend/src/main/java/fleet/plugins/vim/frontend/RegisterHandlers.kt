package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.vimscript.model.functions.VimscriptFunctionProvider
import fleet.plugins.vim.frontend.service.FleetVimFunctionService
import java.util.concurrent.ConcurrentHashMap

private val functionHandlers = ConcurrentHashMap<String, VimscriptFunctionProvider>()

/**
 * Records, for each Vimscript function name, the provider that implements it; a name given by two
 * providers keeps the first one.
 */
fun FleetVimFunctionService.registerHandlers() {
  for (provider in functionProviders) {
    for (name in provider.getFunctionNames()) {
      functionHandlers.putIfAbsent(name, provider)
    }
  }
}
