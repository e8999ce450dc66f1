/*
 * Lets an evaluator read requirement values: required ones are non-null, and optional ones may be
 * null.
 */
package fleet.frontend.run.api.macro

interface MacroEvaluationScope {
  val <T : Any> MacroRequirement.Required<T>.value: T
  val <T> MacroRequirement.Optional<T>.value: T?
}
