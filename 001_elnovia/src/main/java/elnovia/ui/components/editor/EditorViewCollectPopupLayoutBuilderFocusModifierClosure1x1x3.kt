/*
 * Writes the popup under CommonDataKeys.editorPopup and its ownerData under actionOwnerData into a
 * focus data context, the same two writes as FocusModifierClosure1x1x1.
 */
package elnovia.ui.components.editor

import fleet.compose.foundation.FocusDataContext
import elnovia.model.CommonDataKeys

internal class EditorViewCollectPopupLayoutBuilderFocusModifierClosure1x1x3(private val editorPopup: EditorPopup) : (FocusDataContext) -> Unit {

  override fun invoke(focusData: FocusDataContext) {
    focusData.put(CommonDataKeys.editorPopup, editorPopup)
    focusData.put(CommonDataKeys.actionOwnerData, editorPopup.ownerData)
  }

}
