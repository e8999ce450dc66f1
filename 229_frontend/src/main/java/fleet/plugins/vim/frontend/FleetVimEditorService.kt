package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VimEditorGroup

/**
 * Editors are wrapped per input event by FleetMutableVimEditor, so the group keeps no editor list.
 */
class FleetVimEditorService : VimEditorGroup
