/*
 * Puts the popup into a focus data context under CommonDataKeys.editorPopup, and its ownerData
 * under actionOwnerData, so code reading that context finds both.
 */
package elnovia.ui.components.editor

import fleet.compose.foundation.FocusDataContext
import elnovia.model.CommonDataKeys

internal class EditorViewCollectPopupLayoutBuilderFocusModifierClosure1x1x1(private val editorPopup: EditorPopup) : (FocusDataContext) -> Unit {

  override fun invoke(focusData: FocusDataContext) {
    focusData.put(CommonDataKeys.editorPopup, editorPopup)
    focusData.put(CommonDataKeys.actionOwnerData, editorPopup.ownerData)
  }

}
