/*
 * An editor callback body that calls splitLine inside one mutate block on the given scope.
 */
package fleet.frontend.lang

import fleet.frontend.actions.EditorPerformScope

internal object LangActionsLangActionsClosure24x1x1 : (EditorPerformScope) -> Unit {
  override fun invoke(scope: EditorPerformScope) {
    scope.mutate {
      splitLine()
    }
  }
}
