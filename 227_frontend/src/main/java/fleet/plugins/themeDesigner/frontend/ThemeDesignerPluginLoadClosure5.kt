/*
 * Runs a reactive pipeline over editor layouts: each EditorLayoutEntity goes through two filters
 * and a mapping to a document, and launchOnEach starts one coroutine for each document that
 * passes. That coroutine follows a query match for the document and waits until it has been stable
 * for 500 ms before checking the parsed structure. collectLatest cancels a running check when a
 * newer match arrives, so only the newest state can lead to a change.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.entity
import fleet.ast.AST
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.lang.symbolTree
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.kernel.change
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.queryNotNull
import fleet.kernel.rete.withMatch
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.job

// Watches documents of the selected editor layouts and marks or unmarks them as theme documents
// depending on whether their top-level object has "meta", "colors" and "textAttributes" entries.
internal class ThemeDesignerPluginLoadClosure5 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    each(EditorLayoutEntity)
      .filter(ThemeDesignerPluginLoadClosure5x1)
      .map(ThemeDesignerPluginLoadClosure5x2)
      .filter(ThemeDesignerPluginLoadClosure5x3)
      .launchOnEach { document ->
        queryNotNull(ThemeDesignerPluginLoadClosure5x4x1(document))
          .matchesFlow()
          .debounce(500.milliseconds)
          .collectLatest { match ->
            match.withMatch { astContainers ->
              val asts = astContainers.map { it.getDataAsync(currentCoroutineContext().job) }.awaitAll()
              // Builds one symbol tree from the roots of all awaited ASTs, using the document's
              // aspect.
              val tree = symbolTree(asts.map(AST<*>::root), nodeToAspect(document))
              // Only the tree's first child is inspected, and its key names keep their JSON
              // quotes. A root with "meta" and "colors" but no "textAttributes" gives false, and
              // so does an empty tree.
              val isTheme = tree.children.getOrNull(0)?.let { root ->
                root.children.any { it.name == "\"meta\"" } &&
                  root.children.any { it.name == "\"colors\"" } &&
                  root.children.any { it.name == "\"textAttributes\"" }
              } ?: false
              if (isTheme) {
                change(ThemeDesignerPluginLoadClosure5x4x2x1x1(document))
              }
              else {
                // A non-theme document triggers a change only if a DetectedThemeDocument entity
                // points to it, so a document that was never marked causes no transaction.
                val detected = entity(DetectedThemeDocument.documentEntityAttr, document)
                if (detected != null) {
                  change(ThemeDesignerPluginLoadClosure5x4x2x1x2(detected))
                }
              }
            }
          }
      }
  }
}
