package fleet.plugins.vim.frontend

/**
 * Column of [offset] in its line of [editor]'s text, counted in graphemes.
 */
internal fun getColumn(offset: Long, editor: FleetMutableVimEditor): Int =
  offset.offsetToBufferPosition(editor.text).column
