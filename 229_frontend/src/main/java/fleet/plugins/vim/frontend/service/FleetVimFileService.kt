/*
 * Connects Vim's file commands to Fleet's frontend. Closing and saving fire Fleet actions using
 * the context held by the Vim execution context, and selecting an editor navigates to a path and
 * wraps the editor model it opens. Close and save cast their arguments to FleetExecutionContext
 * and FleetMutableVimEditor, so callers must pass those concrete types. selectEditor blocks the
 * calling thread until navigation completes.
 */
package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.VimFileBase
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.application
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.getLayout
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.vim.frontend.FleetExecutionContext
import fleet.plugins.vim.frontend.FleetMutableVimEditor
import fleet.plugins.vim.frontend.VimPlugin
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import elnovia.model.CommonTrigger
import elnovia.model.performAction

@Suppress("UnstableApiUsage")
class FleetVimFileService : VimFileBase() {
    override fun closeFile(editor: VimEditor, context: ExecutionContext) {
        // Closes the editor's own tab, which the context of Vim's command line does not hold.
        val tab = (editor as FleetMutableVimEditor).editorEntity?.getLayout()?.ownerTab() as? TabEntity ?: return
        // The tab is put into the context under FleetDataKeys.tabEntity so that the CloseTab
        // action receives this tab.
        performAction((context as FleetExecutionContext).context.put(FleetDataKeys.tabEntity, tab), CommonTrigger.CloseTab)
    }

    override fun closeFile(number: Int, context: ExecutionContext) {
        TODO("Not yet implemented")
    }

    override fun displayFileInfo(vimEditor: VimEditor, fullPath: Boolean) {
        TODO("Not yet implemented")
    }

    override fun displayLocationInfo(vimEditor: VimEditor) {
        TODO("Not yet implemented")
    }

    override fun getProjectId(project: Any): String {
        TODO("Not yet implemented")
    }

    override fun openFile(filename: String, context: ExecutionContext): Boolean {
        TODO("Not yet implemented")
    }

    override fun saveFile(editor: VimEditor, context: ExecutionContext) {
        // The editor argument is not used; SaveFile acts on whatever the passed context holds.
        performAction((context as FleetExecutionContext).context, CommonTrigger.SaveFile)
    }

    override fun saveFiles(editor: VimEditor, context: ExecutionContext) {
        // SaveAll is fired with the context unchanged; the editor argument plays no part.
        performAction((context as FleetExecutionContext).context, CommonTrigger.SaveAll)
    }

    override fun selectEditor(projectId: String, documentPath: String, protocol: String?): VimEditor? {
        // projectId and protocol are ignored; the path is resolved with the local OS rules on the
        // current application host.
        val fileAddress = FileAddress(application.hostId, ProtocolPath.of(documentPath, Os.local()))
        val params = FileDescriptor.Address(fileAddress).toNavigationParams()
        // runBlocking keeps the caller waiting until navigate, started in the Vim plugin's scope,
        // returns a view.
        val view = runBlocking {
            findPluginScope(VimPlugin).async {
                navigate(
                    parameters = params,
                    showOpts = ShowOpts(window = lastFocusedWindow()),
                )
            }.await()
        }
        val editorViewEntity = view?.userEntity
        // A missing view, or a view whose entity is not an EditorLayoutEntity, gives null here and
        // so a null result.
        val editorModel =
            editorViewEntity?.let { it as? EditorLayoutEntity }?.let { layout ->
                layout.editor.editorModel(findPluginScope(VimPlugin), false)
            }
        return editorModel?.let { FleetMutableVimEditor(it, null, null) }
    }

    override fun selectFile(count: Int, context: ExecutionContext): Boolean {
        TODO("Not yet implemented")
    }

    override fun selectNextFile(count: Int, context: ExecutionContext) {
        TODO("Not yet implemented")
    }

    override fun selectPreviousTab(context: ExecutionContext) {
        TODO("Not yet implemented")
    }
}
