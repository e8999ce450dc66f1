package fleet.frontend.editor.scratch

import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.kernel.withEntities
import fleet.util.async.firstNotNull
import kotlinx.coroutines.CoroutineScope

internal class ScratchTabEntityScratchTabExtClosure1x1 : suspend (CoroutineScope, ScratchTabEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, scratchTab: ScratchTabEntity) {
    // A scratch that is already marked as explicitly opened is left alone, so this closure never
    // opens a second editor for it.
    if (entities(ExplicitlyOpenedScratchEntity.scratchTabAttr, scratchTab).isNotEmpty()) {
      return
    }

    // Suspends until the scratch document with this id exists in the database, then takes the
    // first non-null match.
    val scratch = queryAsFlow { entity(ScratchDocumentEntity.scratchIdAttr, scratchTab.scratchId) }.firstNotNull()
    val showOpts = ShowOpts(openInSplit = false, window = lastFocusedWindow())
    // If navigation yields no editor, nothing is opened and there are no carets to track, so stop
    // here.
    val editor = navigateToScratch(scratchTab, scratch, showOpts) ?: return
    // Keep the scratch tab's carets in sync with the editor while it exists
    withEntities(editor) {
      collectScratchCarets(editor = editor, scratchTab = scratchTab)
    }
  }
}

private suspend fun collectScratchCarets(
  editor: EditorEntity,
  scratchTab: ScratchTabEntity,
) {
  // Each new caret list from the editor query is written to the scratch tab, so the tab holds the
  // latest caret positions.
  query(ScratchTabEntityScratchTabExtClosure1x1x1x1(editor)).collect { caretPositions: List<CaretPosition> ->
    applyCaretPositions(scratchTab = scratchTab, caretPositions = caretPositions)
  }
}

private suspend fun applyCaretPositions(
  scratchTab: ScratchTabEntity,
  caretPositions: List<CaretPosition>,
) {
  change(ScratchTabEntityScratchTabExtClosure1x1x1x2x1(scratchTab, caretPositions))
}
