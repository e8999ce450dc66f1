package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.VirtualFile

/**
 * The file of an editor, known by its path.
 */
internal class FleetMutableVimEditorGetVirtualFileClosure(override val path: String) : VirtualFile
