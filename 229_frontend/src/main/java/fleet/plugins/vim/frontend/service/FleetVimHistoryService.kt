/*
 * Uses the engine's base history behaviour with no Fleet-specific changes.
 */
package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.history.VimHistoryBase

@Suppress("UnstableApiUsage")
class FleetVimHistoryService : VimHistoryBase()
