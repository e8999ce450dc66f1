package fleet.frontend.code.snippets

import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

/**
 * Visitor used to walk the snippet tree and collect information about all placeholders.
 * Always returns true.
 */
internal class SnippetParserParseClosure(
  private val greatestPlaceholderIndex: AtomicReference<Int?>,
  private val placeholderCount: AtomicReference<Int?>,
  private val hasPlaceholderZero: AtomicReference<Boolean?>,
  private val placeholderDefaultValues: MutableMap<Int, List<Marker>?>,
  private val incompletePlaceholders: AtomicReference<Array<Placeholder>?>
) : (Marker) -> Boolean {
  override fun invoke(marker: Marker): Boolean {
    if (marker is Placeholder) {
      // The references must be seeded before walking; a null value throws here.
      greatestPlaceholderIndex.set(max(greatestPlaceholderIndex.get()!!, marker.index))
      placeholderCount.set(placeholderCount.get()!! + 1)

      // Each final tabstop is counted above, yet never enters the incomplete list.
      if (marker.isFinalTabstop) {
        // final tabstop (e.g. $0)
        hasPlaceholderZero.set(true)
        // Key 0 is recorded with no default so the containsKey check treats index 0 as seen.
        placeholderDefaultValues[0] = null // sentinel for having seen it
      }
      else if (!placeholderDefaultValues.containsKey(marker.index) && marker.children.isNotEmpty()) {
        // first placeholder with this index that has a default value.
        // this will shadow any reused placeholder that doesn't have a default inside ${1:${1:foo}}.
        placeholderDefaultValues[marker.index] = marker.children
      }
      else {
        // any placeholder that has no default value at this point has to be stored for checking after the whole tree is walked
        incompletePlaceholders.set(incompletePlaceholders.get()!! + marker)
      }
    }
    // Returning true keeps the walk going through every marker.
    return true
  }
}
