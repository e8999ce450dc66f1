package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimSearchGroupBase

import fleet.plugins.vim.frontend.TODOUNIT

@Suppress("UnstableApiUsage")
class FleetVimSearchService : VimSearchGroupBase() {
  override fun addSubstitutionConfirmationHighlight(
    editor: VimEditor,
    startOffset: Int,
    endOffset: Int,
  ): SearchHighlight {
    TODOUNIT()
    // A fresh object is returned on each call, so callers get a value they can later pass to
    // remove.
    return object : SearchHighlight() {
      override fun remove() {
        TODOUNIT()
      }

    }
  }

  override fun clearSearchHighlight() {
    TODOUNIT()
  }

  override fun highlightSearchLines(editor: VimEditor, startLine: Int, endLine: Int) {
    TODOUNIT()
  }

  override fun resetIncsearchHighlights() {
    TODOUNIT()
  }

  override fun setShouldShowSearchHighlights() {
    TODOUNIT()
  }

  override fun updateSearchHighlights(force: Boolean) {
    TODOUNIT()
  }
}
