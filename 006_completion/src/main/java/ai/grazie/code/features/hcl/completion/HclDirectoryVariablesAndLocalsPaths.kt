/*
 * Gathers sibling files of the file being edited as completion context. It takes the origin's
 * parent directory, text-searches it for "locals" and "variable", merges both result flows, drops
 * the origin and non-HCL files, and emits each remaining path tagged "Directory".
 */
package ai.grazie.code.features.hcl.completion

import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.files.model.TextSearchProvider
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

class HclDirectoryVariablesAndLocalsPaths<Path>(
  internal val languageProvider: LanguageProvider<Path>,
  private val fileSystemProviderSelect: FileSystemProvider.Select<Path>,
  private val textSearchProviderPlain: TextSearchProvider.Plain<Path>,
) : PathCollector<Path> {
  override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int) {
    // With no parent directory, the collector returns without emitting anything.
    val parent = fileSystemProviderSelect.parent(origin) ?: return

    val flow = with(TextSearchProvider) {
      // merge interleaves both searches, so a file containing both words can arrive twice before
      // distinctPaths.
      merge(
        textSearchProviderPlain.searchIn(parent, "locals", false),
        textSearchProviderPlain.searchIn(parent, "variable", false)
      ).distinctPaths()
    }

    // The filters and mapping run per path as emitAll collects the flow.
    emitAll(flow.filter { it != origin }
              .filter { languageProvider.language(it) in LanguageSet.Completion.Jet.HCL }
              .map { ContextPath(it, "Directory") })
  }
}
