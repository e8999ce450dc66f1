/*
 * Renders the placeholder shown when a find-in-path search returns nothing: a dimmed "Nothing
 * found" label and at most one link that widens the search. The link is picked from the path, mask
 * and option cells, and clicking it writes cleared inputs or false back into those same cells.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.FeatureFlags
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.components.TextInputData
import elnovia.model.performAction
import elnovia.readNonReactive
import elnovia.set
import elnovia.ui.components.createTextInputData
import elnovia.ui.text.Link

/**
 * Holds the provider's own cells, so each link changes the live search state directly.
 */
internal class FindInPathProviderEmptyStatePlaceholderClosure(private val queryPath: StateCell<TextInputData>,
                                                              private val queryMask: StateCell<TextInputData>,
                                                              private val options: Map<GotoProviderSearchOption, StateCell<Boolean>>) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    column.Spacer(Modifier.height(4.dp))
    column.gotoPanelHintLabel {
      // A path or mask of only whitespace counts as blank. These two use read, while the option
      // values below use readNonReactive.
      val pathIsNotBlank = !read(queryPath).content.isBlank()
      val maskIsNotBlank = !read(queryMask).content.isBlank()
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        UiText("Nothing found", theme[ThemeKeys.textDimmed])
        Spacer(Modifier.height(2.dp))
        // The replace option is not a filter, so it never triggers the clear-all link and is never
        // reset by it.
        val enabledOptions = options.filter { (option, _) -> option.id != FindInPathOptionIDs.replace }
        // Offer to drop whichever restriction most likely caused the empty result
        if (pathIsNotBlank && maskIsNotBlank || enabledOptions.values.any { enabled -> enabled.readNonReactive() }) {
          Link("Search without filters") {
            queryPath.set(createTextInputData())
            queryMask.set(createTextInputData())
            // Sets every non-replace option to false, including options that are already false.
            for ((_, filter) in enabledOptions) {
              filter.set(false)
            }
          }
        } else {
          // Reached only when at most one of path and mask is set and no filter option is on. For
          // example, path "src" with a blank mask and all options off shows this link.
          if (pathIsNotBlank) {
            Link("Search in the whole project") {
              queryPath.set(createTextInputData())
            }
          } else {
            if (maskIsNotBlank) {
              Link("Search without file mask") {
                queryMask.set(createTextInputData())
              }
            } else {
              // When path, mask and options are all empty, AI search is the only fallback, and it
              // is shown only if the feature flag is on.
              if (FeatureFlags.embeddingSearch) {
                Link("Search with AI") {
                  actionContext.performAction(CommonTrigger.FindInEmbeddings)
                }
              }
            }
          }
        }
      }
    }
  }
}
