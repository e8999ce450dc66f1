/*
 * Sends the new name to the validation flow with the flag set to false, so the validator's
 * empty-text shortcut does not apply. It always returns false.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import kotlinx.coroutines.flow.MutableStateFlow

class AdvancedTreeRenameTreeItemTextInputModelClosure2x1(private val validationText: MutableStateFlow<Pair<String, Boolean>>, private val newName:String) : suspend () -> Boolean {
  override suspend fun invoke(): Boolean {
    validationText.value = newName to false
    return false
  }
}
