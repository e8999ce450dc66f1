/*
 * Builds a text-search location from a DefaultLocationBuilder. It declares eight optional keys,
 * registers jump and new actions, and returns a DefaultLocation whose payload holds the declared
 * values.
 */
package fleet.frontend.ui.places.searchView

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.frontend.places.SearchViewKeys
import fleet.frontend.places.TextSearchLocation

internal object SearchViewSearchExtClosure1x1 :
    (DefaultLocationBuilder<TextSearchLocation>) -> DefaultLocation<TextSearchLocation> {
    override fun invoke(builder: DefaultLocationBuilder<TextSearchLocation>): DefaultLocation<TextSearchLocation> {
        with(builder) {
            val text = optional(SearchViewKeys.text)
            val caseSensitive = optional(SearchViewKeys.caseSensitive)
            val words = optional(SearchViewKeys.words)
            val regex = optional(SearchViewKeys.regex)
            val path = optional(SearchViewKeys.path)
            val mask = optional(SearchViewKeys.mask)
            val replacement = optional(SearchViewKeys.replacement)
            val mode = optional(SearchViewKeys.mode)
            defineJumpAction(SearchViewSearchExtClosure1x1x1)
            defineNewAction(SearchViewSearchExtClosure1x1x2)
            // The eight values are passed in the order they were declared. Keep this order matched
            // to SearchViewSearchExtClosure1x1x3's parameter list whenever a key is added or
            // removed.
            return DefaultLocation(
                SearchViewSearchExtClosure1x1x3(text, caseSensitive, words, regex, path, mask, replacement, mode)
            )
        }
    }
}
