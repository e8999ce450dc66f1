/*
 * Suspending two-argument function that returns its resource loader pairs and extra TextMate
 * directories unchanged, packed into one Pair in that order.
 */
package fleet.plugins.textmate.frontend

import java.io.InputStream
import java.nio.file.Path

import kotlin.Pair

class TextmatePluginLoadClosure1x1 :
  suspend (List<Pair<String, (String) -> InputStream?>>, List<Path>) -> Pair<List<Pair<String, (String) -> InputStream?>>, List<Path>> {
  override suspend fun invoke(
    resourceLoadersEps: List<Pair<String, (String) -> InputStream?>>,
    extraTmDirs: List<Path>,
  ): Pair<List<Pair<String, (String) -> InputStream?>>, List<Path>> {
    return resourceLoadersEps to extraTmDirs
  }
}
