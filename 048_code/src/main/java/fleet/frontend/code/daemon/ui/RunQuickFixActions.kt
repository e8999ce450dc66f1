package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.DB
import fleet.api.codeinsight.isEmpty
import fleet.api.workspace.document.UndoApi
import fleet.common.document.EditorEntity
import fleet.common.undo.service
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.editor.editorLayouts
import fleet.frontend.editor.multiCaret
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.logging.KLoggers
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.coroutineContext

private val runQuickFixActionsLogger = KLoggers.logger(QuickFixUndoGroupKey::class)

/**
 * Runs the actions of a quick fix response in their order, starting in [editor]: diffs are applied through the undo
 * service in one undo group named [title], then [applyChanges] runs; a caret selection or navigation target named by a
 * later action is rebased over the edits made before it. Navigation moves the following actions to the editor it opens.
 */
suspend fun runQuickFixActions(
  responseActions: List<DaemonApi.QuickFixResponseAction>,
  editor: EditorEntity?,
  pluginScope: PluginScope,
  applyChanges: suspend () -> Unit = {},
  title: String? = null,
) {
  val currentEditor = AtomicReference(editor)
  val dbVersionsBeforeAndAfterDiff = ArrayList<Pair<DB, DB>>()
  val groupKey = QuickFixUndoGroupKey(title)
  var changesApplied = false
  for (action in responseActions) {
    when (action) {
      is DaemonApi.ApplyDiffAction -> {
        if (action.diff.isEmpty()) continue
        val api = service(UndoApi)?.api
        if (api == null) {
          runQuickFixActionsLogger.warn("No undo service; the changes of quick fix ${title ?: ""} are not applied")
          continue
        }
        val before = coroutineContext.transactor.lastKnownDb
        val user = currentUser()
        api.applyDiff(deprecatedUid(user), action.diff, groupKey.toAttributes()).collect { event ->
          when (event) {
            is UndoApi.GlobalUndoEvent.Problem -> runQuickFixActionsLogger.warn("Quick fix ${title ?: ""}: ${event.description}")
            is UndoApi.GlobalUndoEvent.Failed -> runQuickFixActionsLogger.warn("Quick fix ${title ?: ""} failed: ${event.description ?: ""}")
            is UndoApi.GlobalUndoEvent.Started -> Unit
          }
        }
        dbVersionsBeforeAndAfterDiff.add(before to coroutineContext.transactor.lastKnownDb)
        changesApplied = true
      }
      is DaemonApi.EditorHint -> {
        val target = currentEditor.get()
        if (target != null) {
          change { showEditorNotification(target, target.multiCaret.primaryCaret.offset, null, action.text) }
        }
        else if (action.isError) runQuickFixActionsLogger.warn(action.text)
        else runQuickFixActionsLogger.info(action.text)
      }
      is DaemonApi.SetCaretSelection -> {
        if (currentEditor.get() != null) {
          change(AltEnterPopupRunQuickFixActionsClosure7x1(action, dbVersionsBeforeAndAfterDiff, currentEditor))
        }
      }
      is DaemonApi.NavigateAction -> {
        val location = rebaseLocation(action.navigationTarget, dbVersionsBeforeAndAfterDiff)
        val view = navigate(location, ShowOpts(window = lastFocusedWindow()))
        view?.editorLayouts()?.firstNotNullOfOrNull { it.editor }?.let { currentEditor.set(it) }
      }
      is DaemonApi.LspCommandAction -> {
        if (currentEditor.get() != null) coroutineScope { AltEnterPopupRunQuickFixActionsClosure10(currentEditor, action).invoke(this) }
      }
      else -> runQuickFixActionsLogger.warn("Quick fix action ${action::class.simpleName} is not run from here")
    }
  }
  if (changesApplied) applyChanges()
}
