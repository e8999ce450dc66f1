/*
 * Compiles the held pattern string into a new Regex on each call.
 */
package fleet.frontend.run.api.terminal

internal class RegexpFileRefMarkupProcessorPatternClosure2(private val pattern: String) : (() -> Regex) {
  override fun invoke(): Regex {
    return pattern.toRegex()
  }
}
