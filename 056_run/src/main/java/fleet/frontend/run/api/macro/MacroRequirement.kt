package fleet.frontend.run.api.macro

/**
 * Declares which context a macro needs and whether it can run without it.
 */
sealed class MacroRequirement<T>(internal val context: MacroContext<T>) {
  /**
   * Macro will not be evaluated at all, if the requirement is not met
   */
  class Required<T>(context: MacroContext<T>) : MacroRequirement<T>(context)

  /**
   * Macro will be evaluated with null value for missing optional parameters
   */
  class Optional<T>(context: MacroContext<T>) : MacroRequirement<T>(context)
}
