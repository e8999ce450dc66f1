/*
 * Markup data that styles its range with the editor scheme's refactoringModifiedCode text
 * attributes.
 */
package fleet.frontend.code.daemon.ui

import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

class AltEnterPopupAddedCodeMarkupClosure internal constructor() : MarkupData {
  override fun attributesKey(): TextAttributesKey = editorScheme.refactoringModifiedCode
}
