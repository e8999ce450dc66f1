package fleet.plugins.vim

import com.maddyhome.idea.vim.api.VimPsiService

/**
 * Fleet keeps no PSI; the engine's PSI lookups have nothing to query here.
 */
class FleetVimPsiService : VimPsiService
