package fleet.frontend.settings.layout

/**
 * Turns a property value into its list label: a fixed placeholder for Missing, otherwise the raw
 * string.
 */
internal object SolutionPropertiesRenderSolutionPropertiesClosure1x2x2 : (SolutionPropertyValue) -> String {
  override fun invoke(value: SolutionPropertyValue): String = when (value) {
    is SolutionPropertyValue.Missing -> "<Missing>"
    is SolutionPropertyValue.Value -> value.value
  }
}
