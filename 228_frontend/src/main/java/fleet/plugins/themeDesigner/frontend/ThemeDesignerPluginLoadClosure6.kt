/*
 * Watches editor layout entities and runs a coroutine for each value that passes the query's
 * filter, map and filter steps. Each coroutine follows a per-value query as a flow of matches.
 * Matches are debounced by 500 ms, and collectLatest cancels work still running for an older match
 * when a newer one arrives.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.queryNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlin.time.Duration.Companion.milliseconds

internal class ThemeDesignerPluginLoadClosure6 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val query = each<EditorLayoutEntity>()
      .filter(ThemeDesignerPluginLoadClosure6x1)
      .map(ThemeDesignerPluginLoadClosure6x2)
      .filter(ThemeDesignerPluginLoadClosure6x3)

    query.launchOnEach { document ->
      val matchFlow = queryNotNull(ThemeDesignerPluginLoadClosure6x4x1(document)).matchesFlow()
      matchFlow
        .debounce(500.milliseconds)
        .collectLatest(ThemeDesignerPluginLoadClosure6x4x2(document))
    }
  }
}
