package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import fleet.common.document.SourcePosition
import fleet.common.document.location
import fleet.protocol.code.extract.ExtractApi
import fleet.protocol.code.extract.ExtractTarget
import fleet.protocol.code.extract.ExtractTypeCacheHint
import fleet.protocol.code.extract.RefactoringResultCandidate
import fleet.protocol.code.extract.performExtract

/**
 * Asks for the extract types at an offset of an open document, sent as the document's location.
 */
internal suspend fun ExtractApi.getAvailableExtractTypes(position: SourcePosition): Pair<List<String>, ExtractTypeCacheHint> =
  getAvailableExtractTypes(fleet.api.SourcePosition(position.document.location(), position.offset))

/**
 * [ExtractApi.performExtract] with the service passed first.
 */
internal suspend fun performExtract(
  extractService: ExtractApi,
  expression: SymbolLocation,
  extractType: String,
  target: ExtractTarget,
): List<RefactoringResultCandidate> = extractService.performExtract(expression, extractType, target)
