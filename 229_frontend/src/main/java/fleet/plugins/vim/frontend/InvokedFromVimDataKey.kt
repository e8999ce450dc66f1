package fleet.plugins.vim.frontend

import elnovia.model.UniqueDataKey

/** Present in the action context of every action that Vim runs, so the action can tell where it came from. */
val invokedFromVimDataKey: UniqueDataKey<Unit> = UniqueDataKey("fleet.plugins.vim/invoked-from-vim")
