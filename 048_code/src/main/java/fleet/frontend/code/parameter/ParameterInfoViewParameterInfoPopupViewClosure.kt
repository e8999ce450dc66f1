/*
 * Turns a ParameterInfoEntity into a non-focusable editor popup placed at PopupPlace.Top, whose
 * content comes from parameterInfoPopup.
 */
package fleet.frontend.code.parameter

import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorPopup

/**
 * The PluginScope receiver is handed to toEditorPopup as this, so the popup is built within the
 * calling plugin's scope.
 */
internal val ParameterInfoViewParameterInfoPopupViewClosure: PluginScope.(ParameterInfoEntity) -> EditorPopup = { parameterInfoEntity ->
  parameterInfoEntity.toEditorPopup(
    this,
    focusPolicy = PopupFocusPolicy.NonFocusable,
    place = PopupPlace.Top,
  ) {
    parameterInfoPopup(it)
  }
}
