/*
 * Applies each token set of editor/info-holder pairs inside a single change block. All retractions
 * are handled before any assertion, so if an editor is both retracted and asserted in one set, its
 * cleanup runs before its new highlighter is created.
 */
package fleet.frontend.code.highlighting

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.kernel.change
import fleet.kernel.rete.TokenSet
import kotlinx.coroutines.flow.FlowCollector

internal object PlaceholderHighlighterInitInstallGlobalPlaceholderHighlighterMachineryClosure2x2 : FlowCollector<TokenSet<Pair<EditorEntity, PlaceholderHighlighterInfoHolder>>> {
  override suspend fun emit(tokenSet: TokenSet<Pair<EditorEntity, PlaceholderHighlighterInfoHolder>>): Unit = change {
    // retracted pairs lose their highlighter, asserted pairs get a fresh one
    for (match in tokenSet.retracted) {
      val (editor, _) = match.value
      // Editors no longer present in the database are skipped, both here and in the asserted loop.
      if (editor.exists()) {
        cleanUpTheHighlighter(editor)
      }
    }
    for (match in tokenSet.asserted) {
      val (editor, infoHolder) = match.value
      if (editor.exists()) {
        // Each asserted pair creates a new entity that copies the holder's current info value and
        // links to the editor.
        new(PlaceholdersHighlighterEntity) {
          it[PlaceholdersHighlighterEntity.infoAttr] = infoHolder.info
          it[PlaceholdersHighlighterEntity.editorAttr] = editor
          // A new highlighter starts with no cached folds.
          it[PlaceholdersHighlighterEntity.cachedFoldsAttr] = emptySet()
        }
      }
    }
  }
}
