/*
 * Builds the initial location for a text search view from values looked up in a LookupScope. Each
 * of the eight requirements is read once through scope.getValue. The query fields go into a
 * TextSearchQuery, and the replacement and mode are set on the TextSearchLocation.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.TextSearchLocation
import elnovia.model.LookupScope
import elnovia.model.Requirement

internal class SearchViewSearchExtClosure1x1x3(
  private val textRequirement: Requirement<String?>,
  private val caseSensitiveRequirement: Requirement<Boolean?>,
  private val wordsRequirement: Requirement<Boolean?>,
  private val regexRequirement: Requirement<Boolean?>,
  private val pathRequirement: Requirement<String?>,
  private val maskRequirement: Requirement<String?>,
  private val replacementRequirement: Requirement<String?>,
  private val modeRequirement: Requirement<SearchMode?>,
) : (LookupScope) -> TextSearchLocation {
  override fun invoke(scope: LookupScope): TextSearchLocation {
    // Missing text, path and mask default to empty strings and missing flags to false, so an empty
    // scope yields a case-insensitive, non-regex query.
    val initialQuery = TextSearchQuery(
      text = scope.getValue(textRequirement) ?: "",
      caseSensitive = scope.getValue(caseSensitiveRequirement) ?: false,
      words = scope.getValue(wordsRequirement) ?: false,
      regex = scope.getValue(regexRequirement) ?: false,
      path = scope.getValue(pathRequirement) ?: "",
      mask = scope.getValue(maskRequirement) ?: ""
    )

    // The replacement stays null when absent, the mode falls back to FIND, and hasCloseButton is
    // always true.
    return TextSearchLocation(
      query = initialQuery,
      replacement = scope.getValue(replacementRequirement),
      searchMode = scope.getValue(modeRequirement) ?: SearchMode.FIND,
      hasCloseButton = true
    )
  }
}
