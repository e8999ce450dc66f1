package fleet.frontend.editor.scratch

import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.editors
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
    // A scratch that is already marked as explicitly opened gets no second editor from this closure:
    // the editor that openScratchEditor opens for it has its carets kept in the tab like the others,
    // so that the next start opens the scratch where its caret was, not at the tab's first carets.
    val explicitlyOpened = entities(ExplicitlyOpenedScratchEntity.scratchTabAttr, scratchTab).isNotEmpty()

    // Suspends until the scratch document with this id exists in the database, then takes the
    // first non-null match.
    val scratch = queryAsFlow { entity(ScratchDocumentEntity.scratchIdAttr, scratchTab.scratchId) }.firstNotNull()
    // If navigation yields no editor, nothing is opened and there are no carets to track, so stop
    // here.
    val editor = if (explicitlyOpened) queryAsFlow { scratch.document.editors.firstOrNull() }.firstNotNull()
                 else navigateToScratch(scratchTab, scratch, ShowOpts(openInSplit = false, window = lastFocusedWindow())) ?: return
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
