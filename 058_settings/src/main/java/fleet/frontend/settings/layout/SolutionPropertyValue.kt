/*
 * Represents a property value as either a concrete string, Value, or the single Missing object.
 */
package fleet.frontend.settings.layout

internal sealed interface SolutionPropertyValue {

  data class Value(val value: String) : SolutionPropertyValue

  data object Missing : SolutionPropertyValue

}
