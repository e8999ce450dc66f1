/*
 * Publishes the entered name paired with false to the shared validation flow, then always returns
 * false.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import kotlinx.coroutines.flow.MutableStateFlow

internal class AdvancedTreeRenameTreeItemTextInputModelClosure4x2(val validationText: MutableStateFlow<Pair<String, Boolean>>, val newName: String) : suspend () -> Boolean {
  override suspend fun invoke(): Boolean {
    validationText.value = newName to false
    return false
  }
}
