/*
 * Holds a macro's name, its priority and an evaluator that maps a scope to a string or null.
 */
package fleet.frontend.run.api.macro

internal data class MacroBuilderEntry(
  val name: String,
  val priority: Int,
  val evaluator: (MacroEvaluationScope) -> String?,
)
