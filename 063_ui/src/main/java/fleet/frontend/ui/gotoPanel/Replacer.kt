/*
 * Runs find-in-path replacements inside a saga, for a single found item or for every match of a
 * query; both paths raise replaceInProgress, report each flow element through maybeReportError,
 * bump requestId once collection finishes and clear the flag in finally.
 */
package fleet.frontend.ui.gotoPanel

import andel.text.TextRange

import fleet.api.FileDescriptor
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.StateCell
import elnovia.set

internal class Replacer(
  val pluginScope: PluginScope,
  val keyFn: (FindInPathItem) -> Pair<FileDescriptor, TextRange>,
  val replaceInProgress: StateCell<Boolean>,
  val requestId: StateCell<Long>,
) {
  fun replaceByKey(result: FindInPathResults, cursorKey: Any?, replacement: String) {
    // Without a cursor key, the first result's key is used; the item is the first result whose key
    // equals it.
    val item = (cursorKey ?: result.found.firstOrNull()?.let(keyFn))
      ?.let { currentKey -> result.found.firstOrNull { currentKey == keyFn(it) } }
    replaceInProgress.set(true)
    pluginScope.saga {
      try {
        if (item?.match != null) {
          replaceEverywhere(result.query, replacement, listOf(item.match)).collect { maybeReportError(it) }
          // Skipped when no item or match was found.
          requestId.update { it + 1 }
        }
      }
      finally {
        replaceInProgress.set(false)
      }
    }
  }

  fun replaceAll(query: TextSearchQuery, replacement: String) {
    replaceInProgress.set(true)
    pluginScope.saga {
      try {
        replaceAllEverywhere(query, replacement).collect { maybeReportError(it) }
        requestId.update { it + 1 }
      }
      finally {
        replaceInProgress.set(false)
      }
    }
  }
}
