/*
 * Declares the receiver of a macroProvider block: context handles, plus macro registration with
 * priority defaulting to zero.
 */
package fleet.frontend.run.api.macro

interface MacroProviderBuilder {
  fun <T : Any> required(context: MacroContext<T>): MacroRequirement.Required<T>
  fun <T : Any> optional(context: MacroContext<T>): MacroRequirement.Optional<T>

  fun macro(
    name: String,
    priority: Int = 0,
    evaluator: MacroEvaluationScope.() -> String?
  )
}
