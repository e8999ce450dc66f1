package fleet.plugins.vim.frontend

import andel.editor.Document

import com.maddyhome.idea.vim.api.VimDocument

/**
 * The engine's view of a Fleet document.
 */
class FleetVimDocument(val document: Document) : VimDocument
