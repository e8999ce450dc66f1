/*
 * Writes one line of dimmed text into a themed annotated string builder, prompting the user to
 * open a solution.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.ThemeKeys

internal object SolutionViewNoSolutionViewClosure : (ThemedAnnotatedStringBuilder) -> Unit {
  override fun invoke(builder: ThemedAnnotatedStringBuilder) {
    builder.text("Open solution to enable code-insight features", color = builder.theme.get(ThemeKeys.textDimmed))
  }
}
