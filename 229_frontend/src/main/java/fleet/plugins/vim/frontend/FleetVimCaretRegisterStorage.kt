package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.CaretRegisterStorage

/**
 * Registers of one caret; Fleet keeps a single set of registers in the register service, shared
 * by all carets.
 */
class FleetVimCaretRegisterStorage(val caret: FleetVimCaret) : CaretRegisterStorage
