/*
 * Suspending function object that runs the given placeholders highlighter's worker; the coroutine
 * scope argument is not used.
 */
package fleet.frontend.code.highlighting

import kotlinx.coroutines.CoroutineScope

internal class PlaceholderHighlighterInitInstallGlobalPlaceholderHighlighterMachineryClosure1x1 : suspend (CoroutineScope, PlaceholdersHighlighterEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, highlighter: PlaceholdersHighlighterEntity) {
    highlighter.runWorker()
  }
}
