/*
 * Gives each code navigation action a stable raw identifier and wraps it as an ActionId.
 */
package fleet.frontend.code.navigation

import elnovia.model.ActionId

internal enum class CodeNavigationActionId(rawId: String) {
  GoToDefinition("editor/go-to-definition"),
  GoToDefinitionWithClick("editor/go-to-definition-with-click"),
  GoToTypeDefinition("editor/go-to-type-definition"),
  FindUsages("editor/find-usages"),
  GoToSuper("editor/go-to-super"),
  GoToImplementations("editor/go-to-implementations");

  /**
   * Built once per constant from the constructor's rawId, so lookups never re-parse the string.
   */
  val id: ActionId = ActionId(rawId)
}
