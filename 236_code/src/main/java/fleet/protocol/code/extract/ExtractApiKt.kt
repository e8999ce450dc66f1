/*
 * Wraps applyExtract so that callers get a list of candidates, each tagged with the occurrences it
 * changes, derived from the text of its map key.
 */
package fleet.protocol.code.extract

import fleet.api.SymbolLocation
import fleet.protocol.code.daemon.DaemonApi

suspend fun ExtractApi.performExtract(expression: SymbolLocation, extractType: String, target: ExtractTarget): List<RefactoringResultCandidate> =
    applyExtract(expression, extractType, target).convertFromObsoleteApi()

private fun Map<String, DaemonApi.QuickFixResponse>.convertFromObsoleteApi(): List<RefactoringResultCandidate> =
    map { (k, v) ->
      when {
        // Keys are matched by prefix: "Replace all 3 occurrences" gives All, "Replace this
        // occurrence" gives SelectionOnly, and any other key is kept as Custom text.
        k.startsWith("Replace all") -> RefactoringResultCandidate(OccurrencesToChange.All, v)
        k.startsWith("Replace this") || k.startsWith("Replace initial") -> RefactoringResultCandidate(OccurrencesToChange.SelectionOnly, v)
        else -> RefactoringResultCandidate(OccurrencesToChange.Custom(k), v)
      }
    }
