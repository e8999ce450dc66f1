package fleet.language.cpp

import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

/**
 * Link over a line of the clangd log presentation; [index] is the number of the model line it opens.
 */
internal data class ClangdLogHyperlink(val index: Int) : MarkupData {
  override fun attributesKey(): TextAttributesKey = editorScheme.link
}
