package fleet.workspace.lsp

import fleet.api.LocationInFile

import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.Range

/**
 * The code actions that [lspClient]'s server offers at [location] and that [isApplicable] accepts, each with the range
 * it was asked for.
 */
internal suspend fun findApplicableActions(
  lspClient: LspLanguageClient,
  location: LocationInFile,
  isApplicable: (CodeAction) -> Boolean,
): List<Pair<Range, CodeAction>> = lspClient.findApplicableActions(location, isApplicable)
