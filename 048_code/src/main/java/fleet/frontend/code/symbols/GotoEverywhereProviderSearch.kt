/*
 * Searches for a goto-everywhere query and emits growing snapshots of results into a flow
 * collector. The first snapshot has recent files. A second adds symbols from the open editor's
 * document, but only when a feature flag is set. A non-empty query then adds workspace files, and
 * finally workspace symbols. The final snapshot leaves out files whose only top-level Java
 * declaration is named like the file. The closure class runs this search on the collector it is
 * given.
 */
package fleet.frontend.code.symbols

import com.intellij.psi.codeStyle.NameUtil
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.LocationInFile
import fleet.common.document.DocumentFileEntity
import fleet.common.document.getLanguageId
import fleet.common.document.getMediaType
import fleet.common.language.detectMediaType
import fleet.common.util.getFileAddress
import fleet.frontend.FeatureFlags
import fleet.frontend.lang.children
import fleet.frontend.lang.getSyntaxes
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.getRecentFiles
import fleet.frontend.ui.gotoPanel.getWorkspaceFiles
import fleet.frontend.ui.toMatcher
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<GotoEverywhereResult>.search(provider: GotoEverywhereProvider, queryText: String, limit: Int) {
  val query = queryText.substringBeforeLast(":")
  val line = queryText.substringAfterLast(":", "").toLongOrNull()

  val matcher = GotoMatcher(query)

  val recentFiles = getRecentFiles(matcher)
  emit(GotoEverywhereResult(query, line, recentFiles, emptyList(), emptyList(), emptyList(), matcher, limit))

  val documentSymbols = provider.editor?.takeIfExists()?.let {
    // The pattern comes from the full queryText with a leading "*" and ignores case, so any ":12"
    // suffix stays part of it.
    provider.editor.document
      .getDocumentSymbols(NameUtil.buildMatcher("*$queryText", NameUtil.MatchingCaseSensitivity.NONE).toMatcher())
      .map { toSymbolItem(it) }
  } ?: emptyList()
  if (FeatureFlags.previewAndPrioritiseFileSymbolsInGotoEverywhere) {
    emit(GotoEverywhereResult(query, line, recentFiles, documentSymbols, emptyList(), emptyList(), matcher, limit))
  }

  // An empty query, such as ":5", stops after recent files and document symbols.
  if (query.isEmpty()) {
    return
  }

  val foundFiles = getWorkspaceFiles(query, limit + 1)
  emit(GotoEverywhereResult(query, line, recentFiles, documentSymbols, emptyList(), foundFiles, matcher, limit))

  val foundSymbols = getWorkspaceSymbols(query, true, false, limit + 1)
    // keep only the symbols whose names the matcher accepts
    .filter { matcher.matches(it.name) }
  // Workspace symbols equal to a document symbol are dropped so they are not listed twice.
  val additionalSymbols = foundSymbols - documentSymbols.toHashSet()

  // files whose only top-level symbol is named like the file itself
  val singleSymbolFiles = (foundSymbols + documentSymbols).mapNotNull {
    val fileName = it.fileName ?: return@mapNotNull null
    // "Foo.java" gives "Foo", which is compared to the symbol name ignoring case.
    val className = fileName.substringBeforeLast('.')
    if (it.name.compareTo(className, true) != 0) return@mapNotNull null
    val location = it.location
    if (location !is LocationInFile) return@mapNotNull null
    val address = location.getFileAddress() ?: return@mapNotNull null

    val language = run {
      val doc = entity(DocumentFileEntity.fileAddressAttr, address)?.document
      if (doc == null) {
        // A document that is not already loaded is opened only when its address is detected as
        // Java.
        if (!address.detectMediaType().contains(JavaMediaType)) return@run null
        return@run address.openTextDocument { document ->
          document.getSyntaxes()?.firstOrNull()?.astAdjusted?.let { ast -> ast to document.getLanguageId() }
        }
      }

      if (doc.getMediaType() != JavaMediaType) return@run null

      val syntax = doc.getSyntaxes()?.firstOrNull()?.astAdjusted ?: return@run null

      syntax to doc.getLanguageId()
    } ?: return@mapNotNull null

    val syntax = language.first
    val aspect = nodeToAspect(language.second, syntax) ?: return@mapNotNull null
    // The address is kept only when the root has exactly one child of the aspect.
    if (children(syntax.root(), aspect).count() == 1) address else null
  }.toHashSet()

  // Files collected in singleSymbolFiles are removed from the found files.
  emit(GotoEverywhereResult(query, line, recentFiles, documentSymbols, additionalSymbols, foundFiles.filter { it.fileAddress !in singleSymbolFiles }, matcher, limit))
}

/**
 * The body of [GotoEverywhereProvider.search]: runs [search] for the query into the collector of the flow.
 */
internal class GotoEverywhereProviderSearchClosure2(
  private val queryText: String,
  private val limit: Int,
  private val provider: GotoEverywhereProvider,
) : suspend (FlowCollector<GotoEverywhereResult>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<GotoEverywhereResult>) {
    collector.search(provider, queryText, limit)
  }
}
