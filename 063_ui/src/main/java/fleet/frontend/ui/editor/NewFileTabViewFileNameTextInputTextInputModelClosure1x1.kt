/*
 * Seeds the text input with the tab's current file name, passing true as createTextInputData's
 * second argument.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.NewFileTabEntity
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData

class NewFileTabViewFileNameTextInputTextInputModelClosure1x1(private val newFileTabEntity: NewFileTabEntity) : () -> TextInputData {
  override fun invoke(): TextInputData = createTextInputData(newFileTabEntity.fileName, true)
}
