/*
 * Defines the solution view's file actions for copy, cut, paste, delete and rename. Copy puts the
 * selected items on the clipboard in four formats at once: local files, file addresses, solution
 * item keys, and the item names as text. Paste reads the cut and copied item keys back from the
 * clipboard. It picks a drop target starting from the cursor node and passes both key lists to
 * moveNode along with the plugin scope. Cut, delete and rename are built from prebuilt handler
 * objects rather than inline blocks.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.api.Os
import fleet.api.SolutionViewItemKey
import fleet.api.lineSeparator
import fleet.api.name
import fleet.frontend.actions.windowManager
import fleet.frontend.isOnLocalMachine
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewClipboard
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewClipboard.CUT_SOLUTION_ITEMS_ADDRESSES
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewClipboard.SOLUTION_ITEMS_ADDRESSES
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.cursorNode
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectFileTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDnD
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import fleet.plugins.misc.frontend.clipboard.FILE_ADDRESSES
import fleet.plugins.misc.frontend.clipboard.FileAddresses
import fleet.util.toOsLineEndings
import java.io.File
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.windowManagement.api.ClipboardEntry
import elnovia.windowManagement.extensions.FILES
import elnovia.windowManagement.extensions.TEXT
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.content
import elnovia.windowManagement.extensions.getForSerializableFormat
import elnovia.windowManagement.extensions.serializableClipboardEntry
import elnovia.windowManagement.extensions.setContent

/**
 * The copy action needs the selected nodes and the window manager, and runs on the platform's
 * standard Copy shortcut.
 */
val copyFileAction: Action = buildAction(DotnetActionId.CopyFile.id, "Copy") {
  val solutionNodes = required(SolutionViewTreeKeys.nodes)
  val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
  shortcut(CommonTrigger.Copy)

  callback {
    val items = solutionNodes.value
    val clipboard = windowManager.value.clipboard
    // Only items that carry a location give an address, but every selected item's key goes into
    // the solution-items format. For example, selecting a file and an item with no location gives
    // one address and two keys.
    val fileAddresses = items.mapNotNull { (it as? SolutionViewTreeItemWithLocation)?.address }
    // Only addresses on the local machine become java.io.File entries, so items on other machines
    // reach the clipboard only through the address and key formats.
    val localFiles = fileAddresses.filter { it.isOnLocalMachine() }.map { File(it.path.joinToString()) }
    // The names are joined with the local line separator and then converted to OS line endings.
    // Selecting a.cs and b.cs gives "a.cs", a line break, then "b.cs".
    val textToPaste = fileAddresses.joinToString(separator = Os.local().lineSeparator, transform = { it.name }).toOsLineEndings()
    val solutionItems = items.map { it.key }
    // All four entries are set in one call, so a receiver can use whichever format it understands.
    // The paste action below reads only the solution-items formats.
    clipboard.setContent(
      ClipboardEntry(clipboard.FILES, localFiles),
      serializableClipboardEntry(clipboard.FILE_ADDRESSES, FileAddresses(fileAddresses)),
      serializableClipboardEntry(clipboard.SOLUTION_ITEMS_ADDRESSES, SolutionViewClipboard.SolutionItems(solutionItems)),
      ClipboardEntry(clipboard.TEXT, textToPaste)
    )
  }
}

val cutFileAction: Action = buildAction(DotnetActionId.CutFile.id, "Cut", FileActionsCutFileActionClosure)

/**
 * Returns CONTINUE when there is no cursor node, when the target cannot accept dropped items, or
 * when the clipboard holds no solution items. This leaves the Paste trigger to other handlers.
 */
fun pasteFileAction(pluginScope: PluginScope): Action = Action(DotnetActionId.PasteFile.id,
                                                               setOf(SolutionViewTreeKeys.treeModel, SolutionViewTreeKeys.nodes),
                                                               ActionPresentation("Paste"),
                                                               shortcuts = setOf(CommonTrigger.Paste),
                                                               handler = handler@{ context ->
                                                                 var targetNode: SolutionViewTreeItem = cursorNode(context)
                                                                                                        ?: return@handler Propagate.CONTINUE
                                                                 val clipboard = context.windowManager.clipboard
                                                                 val content = clipboard.content
                                                                 // true marks items that were cut, false items that were copied
                                                                 val toMove = mutableListOf<Pair<SolutionViewItemKey, Boolean>>()
                                                                 // Cut entries are added before copied ones. A key
                                                                 // found in both formats is added twice, once with
                                                                 // each flag.
                                                                 content?.getForSerializableFormat(clipboard.CUT_SOLUTION_ITEMS_ADDRESSES)?.let { cutItems ->
                                                                   toMove.addAll(cutItems.solutionItems.map { it to true })
                                                                 }
                                                                 content?.getForSerializableFormat(clipboard.SOLUTION_ITEMS_ADDRESSES)?.let { copiedItems ->
                                                                   toMove.addAll(copiedItems.solutionItems.map { it to false })
                                                                 }
                                                                 // Pasting onto a file or onto one of the pasted items targets its parent instead
                                                                 if (targetNode is SolutionViewProjectFileTreeItem || toMove.any { it.first == targetNode.key }) {
                                                                   val model = context[SolutionViewTreeKeys.treeModel]!!
                                                                   // The target becomes the parent's tree item, looked
                                                                   // up by key in the tree model. For example, pasting
                                                                   // onto Foo.cs inside folder Src targets Src.
                                                                   targetNode = model.getTreeItem(targetNode.parent!!.key)!!
                                                                 }
                                                                 // Only items that support drag and drop can receive
                                                                 // pasted items.
                                                                 if (targetNode !is SolutionViewTreeItemWithDnD) {
                                                                   return@handler Propagate.CONTINUE
                                                                 }
                                                                 if (toMove.isNotEmpty()) {
                                                                   // The pairs are split by their flag: the first list
                                                                   // holds the cut keys and the second holds the copied
                                                                   // keys.
                                                                   moveNode(context,
                                                                            toMove.filter { it.second }.map { it.first },
                                                                            toMove.filter { !it.second }.map { it.first },
                                                                            targetNode,
                                                                            pluginScope)
                                                                   // STOP consumes the Paste trigger once the move has
                                                                   // been handed off.
                                                                   return@handler Propagate.STOP
                                                                 }
                                                                 Propagate.CONTINUE
                                                               })

fun solutionViewDeleteAction(pluginScope: PluginScope): Action =
  buildAction(DotnetActionId.Delete.id, "Delete…", FileActionsSolutionViewDeleteActionClosure)

/**
 * Rename requires only the tree model key and sets no shortcut here.
 */
fun solutionViewRenameItemAction(pluginScope: PluginScope): Action = Action(id = DotnetActionId.Rename.id,
                                                                            dataKeys = setOf(SolutionViewTreeKeys.treeModel),
                                                                            presentation = ActionPresentation("Rename…"),
                                                                            handler = FileActionsSolutionViewRenameItemActionClosure)
