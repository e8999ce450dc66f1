/*
 * Ties editor layouts to the view and tab system. It finds a layout's owning tab and a view's
 * layouts, reads and replaces visible slices stored in the layout's markup, and issues scroll
 * commands. It also defines how an editor tab closes, including the save prompt, and registers
 * three background workers. All state lives in the entity database, so writes go through a
 * ChangeScope or `change`. The closing policy's auto-close check and its `onClose` handler share
 * one rule, `shouldAskQuestions`.
 */
package fleet.frontend.editor

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.intervals.Interval
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookup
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
import fleet.kernel.queryAsFlow
import fleet.kernel.isShared as isSharedEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.util.incrementAndGet

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.windowManagement.extensions.windowManager

/**
 * Finds the tab relation whose `editorLayout` is this layout and wraps its owner as a view. If
 * there is no relation, or the owner gives no view, it falls back to viewing the layout entity
 * itself.
 */
public fun EditorLayoutEntity.ownerTab(): ViewEntity<*>? {
  return EditorTabRelationEntity.editorLayoutAttr.entity(this)?.ownerEntity?.let { viewEntity(it) }
         ?: viewEntity(this)
}

/**
 * Looks up tab relations owned by this view's `userEntity` and returns their layouts. If none are
 * found, it returns the `userEntity` itself when that is an EditorLayoutEntity, and otherwise an
 * empty set.
 */
public fun ViewEntity<*>.editorLayouts(): Set<EditorLayoutEntity> {
  val user = this.userEntity
  if (user != null) {
    val tabRelations = EditorTabRelationEntity.ownerEntityAttr.entities(user)
    if (tabRelations != null) {
      val editorLayouts = tabRelations.map { it.editorLayout }.toSet()
      if (editorLayouts.isNotEmpty()) return editorLayouts
    }
  }
  val localUserLayout = userEntity as? EditorLayoutEntity
  return if (localUserLayout != null) setOf(localUserLayout) else emptySet()
}

/**
 * True only when the entity id's partition equals 2. The kernel's own `isShared` is imported as
 * `isSharedEntity` so the two names don't clash.
 */
val Entity.isShared: Boolean get() = eid.partition() == 2


/**
 * The getter queries the whole offset range from 0 to Long.MAX_VALUE. The setter replaces every
 * slice and gives each range a fresh id from the shared `nextId` counter; `range.last` becomes the
 * inclusive end. For example, setting [0..9, 20..29] with the counter at n yields intervals n+1
 * over 0–9 and n+2 over 20–29.
 */
public var EditorLayoutEntity.slices: List<LongRange>
  get() = this.editorMarkup.slices.query(0L, Long.MAX_VALUE).map(EditorLayoutSlicesClosure).toList()
  set(value) {
    editorMarkup = editorMarkup.copy(slices = Intervals.fromIntervals(value.map { range -> Interval(EditorLayoutEntity.nextId.incrementAndGet(), range.first, range.last, false, false, Unit) }))
  }

/**
 * The timestamp is the previous command's timestamp plus one, or 1 if there was none. So two calls
 * with identical offsets and kinds still produce distinct commands.
 */
public fun ChangeScope.scrollTo(editorLayout: EditorLayoutEntity, startOffset: Long, endOffset: Long, xKind: EditorScrollKind, yKind: EditorScrollKind, animate: Boolean) {
  editorLayout.scrollCommand = EditorScrollCommand(startOffset, endOffset, xKind, yKind, animate, (editorLayout.scrollCommand?.timestamp ?: 0L) + 1L)
}

/**
 * The user is read once, before watching begins. Only editors owned by that user and shared in the
 * kernel's sense get a query flow.
 */
private suspend fun editorSharedLayoutProducer() {
  val user = currentUser()
  launchOnEachEntity<EditorEntity> { editor ->
    if (editor.user == user && editor.isSharedEntity) {
      queryAsFlow(EditorLayoutEditorSharedLayoutProducerClosure2x1(editor)).collect(EditorLayoutEditorSharedLayoutProducerClosure2x2(editor, user))
    }
  }
}

/**
 * Unlike the producer, this reads the current user separately for each shared layout entity.
 * `filterNotNull` drops null query results before collecting.
 */
private suspend fun editorSharedLayoutUpdater() {
  launchOnEachEntity<EditorSharedLayoutEntity> { editorSharedLayoutEntity ->
    val user = currentUser()
    if (editorSharedLayoutEntity.editorEntity.user == user) {
      queryAsFlow(EditorLayoutEditorSharedLayoutUpdaterClosure2x1(editorSharedLayoutEntity))
        .filterNotNull()
        .collect(EditorLayoutEditorSharedLayoutUpdaterClosure2x2(editorSharedLayoutEntity))
    }
  }
}

/**
 * True when any editor of this document that belongs to the current user has at least one lookup
 * result.
 */
private val DocumentEntity.hasEditorLayouts: Boolean
  get() = currentUser().let { user ->
    editors.filter { editor -> editor.user == user }.any { editor ->
      editor.lookup(EditorLayoutHasEditorLayoutsClosure2x1).any()
    }
  }

private suspend fun editorLayoutProducer() {
  val user = currentUser()

  // `collectLatest` cancels the running `launchOnEachEntity` whenever the flag changes. Per-editor
  // work therefore runs only while the flag is true.
  queryAsFlow(EditorLayoutEditorLayoutProducerClosure2).collectLatest { haveUserWorkspace ->
    if (haveUserWorkspace) {
      launchOnEachEntity<EditorEntity>(EditorLayoutEditorLayoutProducerClosure3x1(user))
    }
  }
}

/**
 * Returns false for a deleted document, and also when the document is shown in more than one tab.
 * Example: a dirty file with auto-save on and no load or save error returns false, so its tab
 * closes silently.
 */
private fun shouldAskQuestions(doc: DocumentEntity): Boolean {
  if (!doc.exists()) return false
  val documentFile = doc.documentFileEntity
  val tabs = doc.lookup(EditorLayoutShouldAskQuestionsMoreThanOneTabClosure).flatMap { it.lookup(EditorLayoutShouldAskQuestionsMoreThanOneTabClosure2x1) }
  val moreThanOneTab = tabs.size > 1
  val isNotEmptyScratch = doc.isScratch && doc.text.charCount > 0L
  return !moreThanOneTab && (isNotEmptyScratch && doc.writable || (documentFile != null && documentFile.isDirty &&
                                                                  (!doc.isAutoSaveEnabled || documentFile.loadError != null || documentFile.saveError != null)))
}

public fun ViewClosingPolicyBuilder.closingPolicy(editorLayout: EditorLayoutEntity, viewHandle: ViewHandle<*>) {
  allowClosingByShortcut = true
  allowClosingByButton = true
  allowClosingByMenuAction = true
  // Automatic closing is refused when a prompt would be needed or when the layout is already gone.
  canBeAutomaticallyClosed {
    editorLayout.exists() && !shouldAskQuestions(editorLayout.editor.document)
  }
  onClose {
    // A layout deleted before closing counts as already closed.
    val document = editorLayout.takeIfExists()?.editor?.document
                   ?: return@onClose ViewClosingResult.CLOSED

    if (!shouldAskQuestions(document)) {
      // Scratch documents get a different change block, which also receives the document.
      if (document.isScratch) {
        change(EditorLayoutClosingPolicyClosure2x3(editorLayout, document))
      }
      else {
        change(EditorLayoutClosingPolicyClosure2x4(editorLayout))
      }
      return@onClose ViewClosingResult.CLOSED
    }
    val layout = (viewHandle.get() as LayoutEntity)
    // The dialog is parented to the layout's window, or to the last focused window when the layout
    // has none.
    val workspaceWindow = layout.window()
                          ?: lastFocusedWindow()
    bringWindowToFront(workspaceWindow, windowManager())
    when (showAlertDialog(
      title = "Save Changes",
      text = "Do you want to save changes in `${(viewHandle.get() as TabEntity).displayName()}`?",
      parent = workspaceWindow,
      AlertDialogAction.Cancel("Cancel"),
      AlertDialogAction.Confirm("Save"),
      AlertDialogAction.Custom("Don't Save")).type
    ) {
      is AlertDialogActionType.Cancel -> {
        ViewClosingResult.KEPT_OPEN
      }
      is AlertDialogActionType.Confirm -> {
        // The layout may be deleted while the dialog is open, so existence is checked again before
        // saving.
        if (!editorLayout.exists()) return@onClose ViewClosingResult.KEPT_OPEN
        // Saving starts from the document's own location, else the first shared workspace root's
        // directory, else null.
        val startDir = editorLayout.editor.document.locationFileAddress ?: SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
        // A document that is not savable skips the save step but is still closed.
        if (editorLayout.editor.document.isSavable) {
          val success = saveDocument(editorLayout.editor.document, startDir)
          // A failed save keeps the tab open so no changes are lost.
          if (!success) return@onClose ViewClosingResult.KEPT_OPEN
        }
        change(EditorLayoutClosingPolicyClosure2x2(editorLayout))
        ViewClosingResult.CLOSED
      }
      is AlertDialogActionType.Custom -> {
        // "Don't Save" closes without saving, passing the document to its change block.
        change(EditorLayoutClosingPolicyClosure2x1(editorLayout, document))
        ViewClosingResult.CLOSED
      }
    }
  }
}

/**
 * Registers the three background workers with the contribution scope.
 */
public fun ContributionScope.editorLayoutWorkers() {
  worker(EditorLayoutEditorLayoutWorkersClosure)
  worker(EditorLayoutEditorLayoutWorkersClosure2)
  worker(EditorLayoutEditorLayoutWorkersClosure3)
}
