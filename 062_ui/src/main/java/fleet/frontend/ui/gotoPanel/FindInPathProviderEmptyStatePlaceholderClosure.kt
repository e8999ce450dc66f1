/*
 * Draws the placeholder shown when a find-in-path search returns nothing: a dimmed "Nothing found"
 * label and at most one link that loosens the current query. The instance is used as a column
 * content lambda, so it keeps the path field, the file mask field and the option toggles it was
 * built with, and reads them each time it draws. Only the first matching branch of the `when`
 * produces a link, and each link's click action is a separate closure object that receives only
 * the state cells it will change.
 */
package fleet.frontend.ui.gotoPanel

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
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.text.Link

internal class FindInPathProviderEmptyStatePlaceholderClosure(
    internal val queryPath: StateCell<TextInputData>,
    internal val queryMask: StateCell<TextInputData>,
    internal val options: Map<GotoProviderSearchOption, StateCell<Boolean>>
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        with(column) {
            Spacer(modifier = Modifier.height(4.dp))
            gotoPanelHintLabel {
                // `isBlank` treats whitespace-only input as empty, so a path of "   " counts as
                // unset and cannot make a path-related link appear.
                val pathIsNotBlank = !read(queryPath).content.isBlank()
                val maskIsNotBlank = !read(queryMask).content.isBlank()
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    UiText("Nothing found", color = theme[ThemeKeys.TextDimmed])
                    Spacer(modifier = Modifier.height(2.dp))
                    // This keeps every option except replace, whether it is switched on or off;
                    // which ones are on is checked only in the first branch, and the same map is
                    // handed to the reset action.
                    val enabledFilters = options.filter { it.key.id != FindInPathOptionIDs.replace }
                    // Clearing everything is offered when both fields are set or any filter option is switched on
                    when {
                        // `&&` binds tighter than `||`, so this reads as (path and mask both set)
                        // or (any kept option is on). Example: path "src", mask "*.kt" chooses
                        // this branch, and so does an empty path and mask with one option switched
                        // on.
                        pathIsNotBlank && maskIsNotBlank || enabledFilters.any { it.value.readNonReactive() } -> {
                            Link(
                                value = "Search without filters",
                                onClick = FindInPathProviderEmptyStatePlaceholderClosure1x1x1x2(queryPath, queryMask, enabledFilters)
                            )
                        }

                        // Reached only when no kept option is on and the mask is blank. Otherwise
                        // a set path together with a set mask would already have matched above.
                        pathIsNotBlank -> {
                            Link(
                                value = "Search in the whole project",
                                onClick = FindInPathProviderEmptyStatePlaceholderClosure1x1x1x3(queryPath)
                            )
                        }

                        maskIsNotBlank -> {
                            Link(
                                value = "Search without file mask",
                                onClick = FindInPathProviderEmptyStatePlaceholderClosure1x1x1x4(queryMask)
                            )
                        }

                        // The AI link appears only when both fields are blank, no kept option is
                        // on and the flag is set. If the flag is off, nothing follows "Nothing
                        // found".
                        FeatureFlags.embeddingSearch -> {
                            Link(
                                value = "Search with AI",
                                onClick = FindInPathProviderEmptyStatePlaceholderClosure1x1x1x5
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}
