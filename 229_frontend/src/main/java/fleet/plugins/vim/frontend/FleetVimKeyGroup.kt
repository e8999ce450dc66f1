package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimKeyGroup
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.key.CommandPartNode
import com.maddyhome.idea.vim.key.LazyVimCommand
import java.util.concurrent.ConcurrentHashMap

/** The key trees of the Vim commands, one root per mapping mode, made on first use. */
object FleetVimKeyGroup : VimKeyGroup {
  private val roots = ConcurrentHashMap<MappingMode, CommandPartNode<LazyVimCommand>>()

  override fun getKeyRoot(mappingMode: MappingMode): CommandPartNode<LazyVimCommand> =
    roots.getOrPut(mappingMode) { CommandPartNode() }
}
