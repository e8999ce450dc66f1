/*
 * Gives each code navigation action a fixed string identifier, which each constant wraps once as
 * an ActionId.
 */
package fleet.frontend.code.navigation

import elnovia.model.ActionId

enum class CodeNavigationActionId(id: String) {
    GoToDefinition("editor/go-to-definition"),
    GoToDefinitionWithClick("editor/go-to-definition-with-click"),
    GoToTypeDefinition("editor/go-to-type-definition"),
    FindUsages("editor/find-usages"),

    GoToSuper("editor/go-to-super"),

    GoToImplementations("editor/go-to-implementations"),
    ;

    /**
     * Only the ActionId wrapper is kept; the constructor string is not a property.
     */
    val id = ActionId(id)
}
