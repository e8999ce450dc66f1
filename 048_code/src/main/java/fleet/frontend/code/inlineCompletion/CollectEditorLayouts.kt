/*
 * Watches editor layout entities through a reactive query and passes each editor and linked-editor
 * pair to layoutCollector. A pair is dropped when its layout has no paints, when its editor no
 * longer exists, or when the layout's editor no longer exists. Conflation at the end means a slow
 * collector only ever sees the newest pair.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.map
import fleet.kernel.rete.matchesFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

private suspend fun collectEditorLayouts() {
  // Suspends for as long as the query flow keeps emitting.
  layoutFlow()
    .collect(layoutCollector)
}

/**
 * The rete steps select ready layouts, and the plain flow filters after matchesFlow run on each
 * emitted pair.
 */
private fun layoutFlow(): Flow<Pair<EditorEntity, EditorEntity?>> =
  each(EditorLayoutEntity)
    .map(::layoutEntityOf)
    .filter(::isLayoutReady)
    .map(::layoutEditorOf)
    .matchesFlow()
    .filterLayoutFlow()
    .filterEditorFlow()
    .mapEditorFlow()
    .filterConflateFlow()
    .conflate()

/**
 * A layout that reads as null, or whose paints is null, counts as empty and is dropped.
 */
private fun Flow<Pair<EditorEntity, LayoutEditorComponent>>.filterLayoutFlow() =
  filter { (_, layout) ->
    layout.getOrNull()?.paints?.isNotEmpty() ?: false
  }

private fun Flow<Pair<EditorEntity, LayoutEditorComponent>>.filterEditorFlow() =
  filter { (editor, _) ->
    takeIfExists(editor) != null
  }

/**
 * takeIfExists returns null when the layout's editor has been removed, and the next filter
 * discards those pairs.
 */
private fun Flow<Pair<EditorEntity, LayoutEditorComponent>>.mapEditorFlow() =
  map { (editor, layout) ->
    editor to takeIfExists(layout.editor)
  }

private fun Flow<Pair<EditorEntity, EditorEntity?>>.filterConflateFlow(): Flow<Pair<EditorEntity, EditorEntity?>> =
  filter { (_, layout) ->
    layout != null
  }
