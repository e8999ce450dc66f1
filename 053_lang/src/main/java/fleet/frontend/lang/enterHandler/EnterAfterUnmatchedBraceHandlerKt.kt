/*
 * Builds a list of brace events from the syntax tree and caches it in document meta. Each event is
 * paired with running counts of unmatched opening and closing braces. getBraceStorage reuses the
 * cached storage while its timestamp matches the original document; otherwise it calls
 * buildBraceStorage and stores the fresh result.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.MutableDocument
import andel.editor.TransientEditor

import com.jetbrains.rhizomedb.DbContext

import fleet.ast.AST
import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.sequenceRight
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.getAspectMap
import fleet.frontend.language.getLanguageId

internal suspend fun TransientEditor.getBraceStorage(
  braces: Collection<BraceNodeAspect>
): BraceStorage {
  val ast = getActualAST() ?: return BraceStorage.empty
  val originalDocument = originalEditor.document

  // A cache hit needs the stored timestamp to equal the original document's, so any edit forces a
  // rebuild.
  return if (originalDocument.meta[BraceStorageDocumentMetaKey]?.timestamp == originalDocument.timestamp) {
    originalDocument.meta[BraceStorageDocumentMetaKey]!!
  }
  else {
    buildBraceStorage(ast, originalDocument, braces).also {
      with(document) { meta.set(BraceStorageDocumentMetaKey, it) }
    }
  }
}

private fun buildBraceStorage(
  ast: AST<*>,
  document: MutableDocument,
  braces: Collection<BraceNodeAspect>,
): BraceStorage {
  if (document.text.charCount == 0L) return BraceStorage.empty
  if (!DbContext.isBound()) return BraceStorage.empty
  if (getLanguageId(document) == null) return BraceStorage.empty

  val braceNodeMap = getAspectMap(BraceNodeAspect.Id)
  val storage = mutableListOf<BraceEvent>()
  val openingBalance = mutableListOf<Byte>()
  var balance = 0

  // Leaves are walked left to right from offset 0; the empty-text check above means a first leaf
  // is expected here.
  ast.root().leafByOffset(0)!!.sequenceRight(false).forEach {
    val aspect = (it.type as? BraceNodeAspect) ?: braceNodeMap[it.type]
    if (aspect == null) return@forEach

    if (braces.contains(aspect)) {
      if (aspect.isRight) {
        if (balance > 0) { // keep the balance non-negative
          balance--
        }
      }
      else {
        balance++
      }

      storage += BraceEvent(isOpening = !aspect.isRight, it.startOffset)
      // Records the unmatched openers up to this event, floored at zero and capped at 100 to fit a
      // Byte; for example, "{ { }" gives 1, 2, 1.
      openingBalance += balance.coerceAtMost(100).toByte()
    }
  }

  val closingBalance = mutableListOf<Byte>()
  balance = 0
  // This mirror pass from the right counts unmatched closers: "{ { }" yields 1, 0, 0, which is
  // reversed below to 0, 0, 1 so that indices line up with storage.
  storage.asReversed().forEach {
    if (it.isOpening) {
      if (balance > 0) {
        balance--
      }
    }
    else {
      balance++
    }
    closingBalance += balance.coerceAtMost(100).toByte()
  }

  return BraceStorage(storage, openingBalance, closingBalance.reversed(), document.timestamp)
}
