/*
 * Provides Vim marks entirely through VimMarkServiceBase, adding no behaviour.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimMarkServiceBase

class FleetVimMarkService : VimMarkServiceBase() {
}
