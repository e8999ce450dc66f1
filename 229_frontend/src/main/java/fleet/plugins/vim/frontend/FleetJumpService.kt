/*
 * Fleet's Vim jump service builds on VimJumpServiceBase and adds a mutable lastJumpTimeStamp,
 * which starts at zero.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimJumpServiceBase

class FleetJumpService : VimJumpServiceBase() {
  var lastJumpTimeStamp = 0L

  override fun includeCurrentCommandAsNavigation(editor: VimEditor): Unit = TODOUNIT()
}
