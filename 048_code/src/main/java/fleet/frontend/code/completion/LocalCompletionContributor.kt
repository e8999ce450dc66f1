package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.protocol.code.completion.LocalCompletionResponse

/**
 * Frontend code completion contributor collecting completion items.
 * @param editor editor entity to contribute code completion for.
 * @param initialOffsetAnchor anchor of the initial completion offset.
 * @param autoPopup flag if collectCompletionItems call was triggered by typing and not by explicit completion request.
 * @return completion response for the supplied initial offset, or null
 */
interface LocalCompletionContributor {
  /**
   * Returns null when this contributor has nothing for the offset; smart selects smart completion.
   */
  suspend fun collectCompletionItems(
    editor: EditorEntity,
    initialOffsetAnchor: LocalAnchor,
    smart: Boolean,
    autoPopup: Boolean,
  ): LocalCompletionResponse?
}
