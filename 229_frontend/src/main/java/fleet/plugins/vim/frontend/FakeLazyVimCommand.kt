package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import com.maddyhome.idea.vim.key.LazyVimCommand
import javax.swing.KeyStroke

/** A command whose handler already exists, bound to its key sequences in [modes]. */
internal class FakeLazyVimCommand(
  keys: Set<List<KeyStroke>>,
  modes: Set<MappingMode>,
  action: EditorActionHandlerBase,
) : LazyVimCommand(keys, modes, { action })
