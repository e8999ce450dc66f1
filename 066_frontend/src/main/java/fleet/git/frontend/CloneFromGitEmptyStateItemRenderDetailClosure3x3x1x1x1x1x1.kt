/*
 * Returns a copy of the text input whose editor content is fully replaced, from offset zero to the
 * current character count, by the address path joined into one string.
 */
package fleet.git.frontend

import andel.editor.mutate
import andel.text.replaceOperation

import fleet.api.FileAddress

import elnovia.model.components.TextInputData

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x3x1x1x1x1x1(private val addr: FileAddress) : (TextInputData) -> TextInputData {
  override fun invoke(input: TextInputData): TextInputData {
    return input.copy(editor = input.editor.mutate {
      document.edit(document.text.view().replaceOperation(0, document.text.charCount.toInt(), addr.path.joinToString()))
    })
  }

}
