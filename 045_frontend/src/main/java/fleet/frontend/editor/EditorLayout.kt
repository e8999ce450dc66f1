/*
 * Links editor layout entities to the tabs that own them, answers queries about them, and starts
 * the workers that produce shared and per-user layouts. It also defines how an editor tab closes.
 * Closing first asks shouldAskQuestions. If no question is needed, a scratch is closed, or the
 * file is saved when dirty and autosaved and the layout is then detached. Otherwise the tab's
 * window is raised and a Save, Don't Save or Cancel dialog decides the outcome.
 */
package fleet.frontend.editor

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.partition
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.editors
import fleet.common.document.isAutoSaveEnabled
import fleet.common.document.isDirty
import fleet.common.document.isScratch
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.editor.actions.isSavable
import fleet.frontend.editor.actions.saveDocument
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.bringWindowToFront
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewClosingPolicyBuilder
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.navigation.displayName
import fleet.frontend.navigation.viewEntity
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.collectLatest
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.windowManagement.extensions.windowManager

/**
 * Uses the owner of the relation entity that points at this layout, and falls back to the layout's
 * own view entity when no relation exists.
 */
fun EditorLayoutEntity.ownerTab(): ViewEntity<*>? =
  (entity(EditorTabRelationEntity.editorLayoutAttr, this@ownerTab) as EditorTabRelationEntity?)
      ?.ownerEntity?.viewEntity<Any>()
  ?: viewEntity<Any>()

/**
 * An empty relation set falls through, so a userEntity that is itself a layout yields a
 * one-element set and anything else yields an empty set.
 */
fun ViewEntity<*>.editorLayouts(): Set<EditorLayoutEntity> {
  return userEntity?.let { entities(EditorTabRelationEntity.ownerEntityAttr, it) }
      ?.map { (it as EditorTabRelationEntity).editorLayout }
      ?.toSet()
      ?.takeIf { it.isNotEmpty() }
      ?: (userEntity as? EditorLayoutEntity)?.let { setOf(it) }
      ?: setOf()
}

// entities in partition 2 are the shared ones
val Entity.isShared: Boolean get() = partition(eid) == 2

/**
 * Queries the full offset range from 0 to Long.MAX_VALUE and turns each slice into an inclusive
 * from..to range.
 */
@OptIn(DelicateQuery::class)
val EditorLayoutEntity.slices: List<LongRange> get() = editorMarkup.slices.query(0, Long.MAX_VALUE).map { it.from..it.to }.toList()

fun ChangeScope.scrollTo(editorLayout: EditorLayoutEntity, startOffset: Long, endOffset: Long, xKind: EditorScrollKind, yKind: EditorScrollKind, animate: Boolean) {
  // The timestamp is one more than the previous command's, or 1 when there is none (a previous
  // value of 4 gives 5), so a repeated scroll to the same offsets still stores a different value.
  editorLayout[EditorLayoutEntity.scrollCommandAttr] = EditorScrollCommand(startOffset, endOffset, xKind, yKind, animate, (editorLayout.scrollCommand?.timestamp ?: 0L) + 1)
}

internal suspend fun editorSharedLayoutProducer() {
  // The user is read once, before any producer is launched, and every editor's producer is given
  // that same user.
  val currentUser = currentUser()
  launchOnEachEntity<EditorEntity> { editor ->
    durable {
      editorSharedLayoutProducer(editorEntity = editor, user = currentUser)
    }
  }
}

internal suspend fun editorSharedLayoutUpdater() {
  EditorSharedLayoutEntity.launchOnEachEntity { editorSharedLayout ->
    durable {
      editorSharedLayoutUpdater(editorSharedLayoutEntity = editorSharedLayout)
    }
  }
}

/**
 * True only if some editor of this document belongs to the current user and has at least one
 * EditorLayoutEntity among its components.
 */
internal val DocumentEntity.hasEditorLayouts: Boolean
  get() {
    val currentUser = currentUser()
    return editors
      .filter { it.user == currentUser }
      .any { editor ->
        entities(EditorComponentEntity.editorAttr, editor)
          .filterIsInstance<EditorLayoutEntity>()
          .toSet()
          .any()
      }
  }

internal suspend fun editorLayoutProducer() {
  val currentUser = currentUser()
  // Each new query value cancels the block started for the previous value. A false value returns
  // without relaunching, so per-editor producers run only while some document has layouts for this
  // user.
  queryAsFlow { DocumentEntity.all().any { it.hasEditorLayouts } }.collectLatest { hasEditors ->
    if (!hasEditors) return@collectLatest
    launchOnEachEntity<EditorEntity> { editor ->
      editorLayoutProducer(editor = editor, user = currentUser)
    }
  }
}

private fun shouldAskQuestions(doc: DocumentEntity): Boolean {
  if(!doc.exists()) return false
  val file = doc.documentFileEntity
  val layouts = doc.editors.flatMap { editor ->
    entities(EditorComponentEntity.editorAttr, editor)
      .filterIsInstance<EditorLayoutEntity>()
      .toSet()
  }
  // Layouts are counted across all editors of any user; a count above one means the document stays
  // visible elsewhere, so closing one tab needs no question.
  val isDocInMoreThanOneTab = layouts.size > 1
  val isNotEmptyScratch = (doc.isScratch && doc.text.charCount > 0)
  // Checks run in order. Example: a single tab on a dirty, non-scratch file with autosave on and
  // no load or save error gives false, and the same file with a saveError gives true.
  return if (isDocInMoreThanOneTab) {
    false
  } else if (isNotEmptyScratch && doc.writable) {
    true
  } else if (file == null || !file.isDirty) {
    false
  } else if (!doc.isAutoSaveEnabled()) {
    true
  } else if(file.loadError != null || file.saveError != null) {
    true
  } else {
    false
  }
}

fun ViewClosingPolicyBuilder.closingPolicy(editorLayout: EditorLayoutEntity, viewHandle: ViewHandle<*>) {
  allowClosingByShortcut = true
  allowClosingByButton = true
  allowClosingByMenuAction = true

  // Automatic closing is allowed only for an existing layout whose document needs no question.
  canBeAutomaticallyClosed { editorLayout.exists() && !shouldAskQuestions(editorLayout.editor.document) }
  onClose {
    // A layout or document that no longer exists counts as already closed.
    val doc = editorLayout.takeIfExists()?.editor?.document ?: return@onClose ViewClosingResult.CLOSED
    if (!shouldAskQuestions(doc)) {
      if (doc.isScratch) {
        change {
          closeScratch(editorLayout, doc)
        }
      }
      else {
        // with autosave on, the edits of the closed tab are saved as they are closed
        if (doc.documentFileEntity?.isDirty == true && doc.isAutoSaveEnabled()) saveDocument(doc)
        change {
          editorLayout.detachUnsavedEditorLayout()
        }
      }
      return@onClose ViewClosingResult.CLOSED
    }

    // Falls back to the last focused window when the tab's layout has no window.
    val layout = window(viewHandle.get() as LayoutEntity) ?: lastFocusedWindow()
    val im = windowManager()
    bringWindowToFront(layout, im)
    val choice = showAlertDialog(
      title = "Save Changes",
      message = """Do you want to save changes in `${(viewHandle.get() as TabEntity).displayName()}`?""",
      window = layout,
      actions = arrayOf(
        AlertDialogAction.Cancel("Cancel"),
        AlertDialogAction.Confirm(
          name = "Save",
        ),
        AlertDialogAction.Custom("Don't Save")
      )
    )
    when (choice.type) {
      is AlertDialogActionType.Cancel -> {
        return@onClose ViewClosingResult.KEPT_OPEN
      }

      is AlertDialogActionType.Custom -> {
        change {
          editorLayout.discardChanges(doc)
        }
        return@onClose ViewClosingResult.CLOSED
      }

      is AlertDialogActionType.Confirm -> {
        // The layout may vanish while the dialog is open; in that case the tab is reported as kept
        // open.
        if (!editorLayout.exists()) {
          return@onClose ViewClosingResult.KEPT_OPEN
        }

        // Without a file location, the save starts from the first shared workspace root, if one
        // exists.
        val initialFileAddress = editorLayout.editor.document.locationFileAddress
                                 ?: SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
        if (editorLayout.editor.document.isSavable) {

          val successfulSave = saveDocument(editorLayout.editor.document, initialFileAddress)
          // A failed save keeps the tab open so the edits are not lost.
          if (!successfulSave) return@onClose ViewClosingResult.KEPT_OPEN
        }
      }
    }
    // Only the Confirm branch reaches this point, after a successful save or when the document was
    // not savable.
    change {
      editorLayout.close()
    }
    val result = ViewClosingResult.CLOSED
    result
  }
}

fun ContributionScope.editorLayoutWorkers() {
  worker(::editorSharedLayoutProducer)
  worker(::editorSharedLayoutUpdater)
  worker(::editorLayoutProducer)
}
