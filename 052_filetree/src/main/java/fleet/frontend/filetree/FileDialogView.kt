package fleet.frontend.filetree

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.layout.closeDialog
import fleet.kernel.change
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.api.isWindows
import fleet.api.resolveChild
import fleet.api.separator
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.onFocusLost
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Edge
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.launchRestart
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.withTooltip
import elnovia.ui.components.iconPopupButton
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FetchRequest
import fleet.frontend.filetree.fsentry.internal.scheduleFetching
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.components.largeButtonStyle
import fleet.compose.theme.components.largePrimaryButtonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.topDialog
import fleet.frontend.LocalPluginScope
import fleet.frontend.dialogRenderer
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentCallback
import fleet.frontend.actions.intentDynamic
import fleet.frontend.actions.reportedActions
import fleet.frontend.editor.validateNewFile
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.frontend.filetree.chooser.fileDialogKey
import fleet.frontend.filetree.chooser.identity
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.DialogEntity
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.ui.db.dbCell
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import fleet.kernel.saga
import fleet.util.channels.channels
import fleet.util.enumSetOf
import fleet.api.FileInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.merge
import elnovia.ElnoviaContext
import elnovia.CapturedBindings
import elnovia.ReadScope
import elnovia.withoutElnovia
import elnovia.StateCell
import elnovia.lambda
import elnovia.lens
import elnovia.readNonReactive
import elnovia.remember
import elnovia.scope
import elnovia.sideEffect
import elnovia.state
import elnovia.Storage
import elnovia.storage
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import com.jetbrains.rhizomedb.ChangeScope
import elnovia.model.CommonTrigger
import elnovia.model.PerformScope
import elnovia.model.PresenterScope
import elnovia.model.components.TextInputData
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.events.HandlerScope
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.defaultListCell
import elnovia.ui.components.list.defaultListCellHeight
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.onTreeCursorChange
import elnovia.ui.components.tree.treeModel
import elnovia.ui.core.Initiator
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

@Composable
private fun ElnoviaContext.filesTreeModel(
  dialogData: FileDialogEntity,
  filesTreeOptions: FilesTreeOptions,
): TreeModel<WorkspaceTreeItem> {
  // A missing or deleted current directory falls back to the host's filesystem root item. The tree
  // always has a root.
  val root = dialogData.currentDirectory()
  val rootItem: WorkspaceTreeItem = if (root != null && root.exists()) {
    FileWorkspaceTreeItemImpl(root, null, FileDialogWorkspaceTreeRoot(dialogData))
  }
  else {
    FsServiceWorkspaceTreeItem(dialogData.history.hostId, FileDialogWorkspaceTreeRoot(dialogData))
  }
  val pluginScope = LocalPluginScope.current
  val rootTreeItem = rootItem.treeItem(pluginScope, dialogData.allowFile, filesTreeOptions, root = true)
  return treeModel(
    rootTreeItem,
    TreeViewOptions(selectOnFocus = querySettingsKey(WorkspaceTreeSettingsKeys.toggleFolderMode) == WorkspaceTreeSettingsKeys.ClickMode.singleClick,
                    generateActionsForRoot = false,
                    autoScrollSmart = false,
                    preserveInnerState = false,
                    speedSearchOptions = SpeedSearchOptions.Default(),
                    interactive = dialogData.renamedItem == null),
    expandCommand = { treePath ->
      // expand the tree down to the file entry the path points at
      (treePath.key as? FileWorkspaceItemKey)?.let { key ->
        (entity(key.fsEntryEid) as? FSEntry)?.let { entry -> rootTreeItem.expandCommand(entry) }
      } ?: treePath
    },
    onConfirm = { confirmedItems ->
      confirmedItems.singleOrNull()?.item?.let { item ->
        val handlerContext = actionContext
        pluginScope.saga {
          filesTreeModelSaga(item, handlerContext, dialogData)
        }
      }
      Propagate.STOP
    },
  )
}

fun WorkspaceTreeItem.treeItem(
  plugindScope: PluginScope,
  allowFiles: Boolean,
  filesTreeOptions: FilesTreeOptions,
  root: Boolean,
): TreeItem<WorkspaceTreeItem> {
  val thisTreeItem = this
  return TreeItem(
    key = thisTreeItem.key,
    item = thisTreeItem,
    expandable = thisTreeItem.expandable,
    isRoot = root,
    isNew = thisTreeItem is NewFileWorkspaceTreeItem,
    selectable = !root,
    fetchChildren = {
      childTreeItems(thisTreeItem, allowFiles, plugindScope, filesTreeOptions)
    },
    actions = {
      treeItemActions(plugindScope, thisTreeItem)
    },
    name = thisTreeItem.name,
    renderer = { _, opts ->
      renderTreeItem(thisTreeItem, opts, filesTreeOptions)
    },
  )
}

@Composable
private fun ElnoviaContext.syncTree(
  dialogData: FileDialogEntity,
  treeModel: TreeModel<WorkspaceTreeItem>,
) {
  // Two streams feed the tree: one with updates when the tree cursor moves, another with target changes from the db
  val cursorsUpdatesFlow = scope(dialogData.identity) {
    // Cursor events are buffered in a channel of 1024. The tree callback only enqueues, and the
    // merged flow below applies the updates in order.
    val (send, recv) = remember { channels<DialogUpdate.UpdateTarget>(1024) }
    onTreeCursorChange(treeModel) { cursorItem ->
      if (dialogData.exists()) {
        val currentDirectory = dialogData.currentDirectory()
        send.send(DialogUpdate.UpdateTarget((cursorItem as? FileWorkspaceTreeItem)?.entry, currentDirectory))
      }
    }
    remember { recv.consumeAsFlow() }
  }

  // The collector restarts per dialog identity, so a new dialog never receives updates from an old
  // tree.
  launchRestart(dialogData.identity) {
    val targetUpdatesFlow = queryAsFlow { targetUpdate(dialogData) }
    merge(cursorsUpdatesFlow, targetUpdatesFlow).collect { update ->
      applyDialogUpdate(treeModel, dialogData, update)
    }
  }
}

fun ContributionScope.fileDialogExt() {
  // The second argument is the dialog's RenderOptions; the dialog host already applies its focus
  // requester, so the dialog is drawn with its default modifier.
  dialogRenderer(fileDialogKey) { dialog, _ ->
    fileDialog(dialog)
  }
}

@Composable
internal fun ElnoviaContext.fileDialog(dialog: DialogEntity<FileDialogEntity>, modifier: Modifier = Modifier) {
  val dialogData = dialog.userEntity
  val filesTreeOptions = FilesTreeOptions(dialogData.allowFile, false, true)

  // The tree model is scoped to the dialog identity, so opening a different dialog rebuilds it
  // from its own root.
  val treeModel = scope(dialogData.identity) {
    filesTreeModel(dialogData, filesTreeOptions)
  }

  syncTree(dialogData, treeModel)

  val nameInputFocusRequester = remember { FocusRequester() }
  val comboboxFocusRequester = remember { FocusRequester() }
  val treeFocusRequester = remember { FocusRequester() }
  // a new-file dialog starts in the name input, other dialogs in the path combobox
  val defaultFocusRequester = remember(dialogData) {
    if (dialogData.newFile) nameInputFocusRequester else comboboxFocusRequester
  }

  // The dialog has a fixed height of 536dp. The tree between header and bottom bar takes the
  // remaining space via weight(1f).
  Column(modifier = modifier.topDialog().defaultFocusOnEnter(defaultFocusRequester).fillMaxWidth().height(536.dp).overrideContextActions(dialogActions(dialog)), boundary = true) {
    fileDialogTop(dialogData, nameInputFocusRequester, comboboxFocusRequester)

    withModifier(Modifier.weight(1f)) {
      renderFileTree(dialogData, treeModel, filesTreeOptions, treeFocusRequester)
    }

    renderBottom(dialog, treeModel, switchFocusToTree = { treeFocusRequester.requestFocus() })
  }
}

@Composable
private fun ElnoviaContext.dialogActions(dialog: DialogEntity<FileDialogEntity>): List<Action> {
  val pluginScope = LocalPluginScope.current
  return listOf(
    buildAction(FileDialogActionIds.Close.id, "Close Dialog") {
      shortcut(CommonTrigger.Cancel)
      allowSupervisor()
      callback { closeFileDialog(pluginScope, dialog) }
    },
    buildAction(FileDialogActionIds.NavBack.id, "Back") {
      shortcut(CommonTrigger.Back)
      allowSupervisor()
      intentCallback(pluginScope) { navigateBack(dialog) }
    },
    buildAction(FileDialogActionIds.NavForward.id, "Forward") {
      shortcut(CommonTrigger.Forward)
      allowSupervisor()
      intentCallback(pluginScope) { navigateForward(dialog) }
    },
    buildAction(FileDialogActionIds.NavUp.id, "Up") {
      shortcut(CommonTrigger.Up)
      allowSupervisor()
      intentDynamic { navigateUp(dialog, pluginScope) }
    },
    buildAction(FileDialogActionIds.ToggleHidden.id, "Toggle Hidden Files") {
      shortcut(CommonTrigger.ToggleHiddenFiles)
      allowSupervisor()
      intentDynamic { toggleHiddenFiles(dialog, pluginScope) }
    },
  )
}

@Composable
private fun ElnoviaContext.renderBottom(dialog: DialogEntity<FileDialogEntity>, treeModel: TreeModel<WorkspaceTreeItem>, switchFocusToTree: () -> Unit) {
  val pluginScope = LocalPluginScope.current
  Row(
    Modifier
      .surface(Thickness.regular, theme[ThemeKeys.border], enumSetOf(Edge.Top))
      .background(theme[ThemeKeys.mainToolbarBackground])
      .padding(12.dp),
  ) {
    Button(
      text = "Cancel",
      style = largeButtonStyle(),
      onClick = {
        closeFileDialog(pluginScope, dialog)
      }
    )

    // This flexible spacer pushes New Folder and the confirm button to the right edge, away from
    // Cancel.
    Spacer(Modifier.weight(1f))

    Spacer(Modifier.width(12.dp))

    // The bindings are captured during composition because the click handler runs outside it.
    val capturedBindings = capturedBindings()
    Button(
      text = "New Folder",
      style = largeButtonStyle(),
      onClick = {
        createNewFolder(treeModel, capturedBindings, switchFocusToTree, pluginScope)
      },
    )

    Spacer(Modifier.width(12.dp))

    Button(
      text = dialog.userEntity.confirmName,
      style = largePrimaryButtonStyle(),
      enabled = dialog.userEntity.targetDirectoryValidationError == null && dialog.userEntity.newFileValidationError == null,
      onClick = {
        confirmFileDialog(this)
      },
    )
  }
}

@Composable
internal fun ElnoviaContext.renderFileTree(dialogData: FileDialogEntity, treeModel: TreeModel<WorkspaceTreeItem>, filesTreeOptions: FilesTreeOptions, treeFocusRequester: FocusRequester) {
  val pluginScope = LocalPluginScope.current
  boundary {
    // Directory syncing runs only when a current directory is known. It runs again each time the
    // directory changes.
    dialogData.currentDirectory()?.let { currentDirectory ->
      sideEffect(currentDirectory) {
        with(pluginScope) {
          syncDirectoryEffect(currentDirectory)
        }
      }
    }

    withModifier(Modifier
                   .focusRequester(treeFocusRequester)
                   .background(theme[ThemeKeys.toolBackground])) {
      fileTree(pluginScope, dialogData, treeModel, filesTreeOptions)
    }
  }
}

@Composable
private fun ElnoviaContext.fileDialogTop(dialogData: FileDialogEntity, nameInputFocusRequester: FocusRequester, comboboxFocusRequester: FocusRequester) {
  Row(
    Modifier
      .surface(Thickness.regular, theme[ThemeKeys.border], enumSetOf(Edge.Bottom))
      .background(theme[ThemeKeys.mainToolbarBackground])
      .padding(12.dp)
  ) {
    val headerButtonStyle = buttonStyle().run {
      copy(decorations = decorations.copy(borderWidth = 0.dp, horizontalPadding = 4.dp, verticalPadding = 4.dp))
    }

    Column(horizontalAlignment = Alignment.End) {
      navigationButtons(dialogData, headerButtonStyle)
    }

    Spacer(Modifier.width(16.dp))

    Column(Modifier.weight(1f), boundary = true) {
      // Enter confirms the dialog: in the name input of a new-file dialog, else in the path field (its own, Combobox)
      val confirm = { handle: (CoroutineScope, ActionContext) -> Propagate -> Action(FileDialogActionIds.Confirm.id, "Confirm", triggers = setOf(CommonTrigger.Confirm), perform = handle) }
      if (dialogData.newFile) {
        newFileTextInput(dialogData, Modifier.focusRequester(nameInputFocusRequester).contextActions(confirm(FileDialogTopConfirmAction)))
      }
      Combobox(dialogData, Modifier.focusRequester(comboboxFocusRequester))
    }

    Column {
      toolbarButtons(dialogData, headerButtonStyle)
    }
  }
}

/**
 * History buttons of the dialog header: back and forward, each with its tooltip, then up to the
 * parent of the current directory.
 */
@Composable
private fun ElnoviaContext.navigationButtons(dialogData: FileDialogEntity, headerButtonStyle: ButtonStyle) {
  val context = this
  Row(verticalAlignment = Alignment.CenterVertically) {
    context.withTooltip(text = "Go back", trigger = CommonTrigger.Back) {
      FileDialogTopBackButton(dialogData, headerButtonStyle)(this)
    }
    Spacer(Modifier.width(8.dp))
    context.withTooltip(text = "Go forward", trigger = CommonTrigger.Forward) {
      FileDialogTopForwardButton(dialogData, headerButtonStyle)(this)
    }
    Spacer(Modifier.width(8.dp))
    context.fileDialogTopUpButton(dialogData, headerButtonStyle)
  }
}

/**
 * Settings button of the dialog header; it opens the popup with the dialog's view settings (the
 * hidden files toggle).
 */
@Composable
private fun ElnoviaContext.toolbarButtons(dialogData: FileDialogEntity, headerButtonStyle: ButtonStyle) {
  val pluginScope = LocalPluginScope.current
  iconPopupButton(IconKeys.settings, style = headerButtonStyle) {
    fileDialogTopSettingsPopup(pluginScope, dialogData)
  }
}

/**
 * Keeps the listing of the dialog's current directory loaded: asks the file system workers to
 * fetch its children, which they do once and then keep in sync with the watcher.
 */
internal fun PluginScope.syncDirectoryEffect(directory: FSDirectory) {
  changeAsync {
    if (directory.exists()) {
      scheduleFetching(directory, FetchRequest.FETCH_SINGLE_LEVEL)
    }
  }
}

@Composable
internal fun ElnoviaContext.newFileTextInput(dialogData: FileDialogEntity, modifier: Modifier = Modifier) {
  // The name cell is backed by the entity, so this read requires newFileName to be set. Only
  // new-file dialogs render this input, and they are expected to carry a name.
  val textInputState = dbCell({ dialogData.newFileName!! }) { data ->
    val prevFileName = dialogData.newFileName?.content
    dialogData[FileDialogEntity.NewFileNameAttr] = data
    val fileName = data.content
    val currentDirectory = dialogData.history.history.current()?.takeIf { it.exists() }
    val host = dialogData.history.fs
    // a relative name resolves against the current directory, otherwise the name has to be an absolute path
    val newFileAddress = currentDirectory?.fileAddress()?.resolveChild(fileName)
                         ?: ProtocolPath.ofOrNull(fileName, host.os)?.let { path -> FileAddress(dialogData.history.hostId, path) }
    // When neither a current directory nor an absolute path gives an address, an error is set. The
    // name is not validated further.
    if (newFileAddress == null) {
      dialogData[FileDialogEntity.NewFileValidationErrorAttr] = ValidationError("Cannot create file outside root")
    }
    else if (fileName != prevFileName) {
      dialogData[FileDialogEntity.NewFileValidationErrorAttr] = validateNewFile(newFileAddress, fileName, false) { newFileAddress.parent() }
    }
  }
  val style = if (dialogData.newFileValidationError != null) errorTextInputStyle() else defaultTextInputStyle()
  val model = textInputModel(textInputState)
  textInput(
    model,
    modifier.validationErrorPopup(dialogData.newFileValidationError, Modifier.padding(4.dp).fillMaxWidth(), PopupConstraints.ParentWidth),
    style = style,
  )
}

@Composable
internal fun ElnoviaContext.Combobox(dialogData: FileDialogEntity, modifier: Modifier = Modifier) {
  val (completionSendChannel, completionReceiveChannel) = remember { channels<PathCompletionCommand>(1024) }
  // The state is keyed on the dialog entity. A different dialog gets fresh input data, while
  // re-renders keep edits.
  val textInputDataState = state(dialogData) {
    createTextInputData(dialogData.pathText(), version = 1L)
  }
  val pluginScope = LocalPluginScope.current
  // The dialog's path that the text typed into the input led to (set by the completion's change)
  val typedPathText = storage<String>()
  lambda @Composable {
    val pathText = dialogData.pathText()
    // Push the path into the input only when the derived text changes. Typing alone does not
    // overwrite the user's input.
    sideEffect(pathText) {
      updatePathText(pathText, textInputDataState, pluginScope, dialogData, typedPathText)
    }
  }

  val completionState = state<PathCompletionResult?> { null }
  val actionContextCollector = remember { ActionContextCollector() }
  // the completion popup is shown while there is a completion result
  val shownState = lens(completionState, { it != null }, { result, shown -> if (shown) result else null })

  withModifier(
    modifier
      .onFocusLost {
        // Close the completion popup through the action system before resetting the text. This
        // keeps the popup state and its action context consistent.
        if (shownState.readNonReactive()) {
          actionContextCollector.collectActionContext()
            .put(CommonDataKeys.Initiator, Initiator.Reactivity)
            .performAction(CommonTrigger.ClosePopup)
        }
        // Losing focus throws away whatever was typed. The input is rebuilt from the entity's path
        // and the target entry is cleared.
        textInputDataState.update { createTextInputData(dialogData.pathText(), version = 1L) }
        pluginScope.changeAsync { resetTargetEntry(dialogData) }
      }
      .actionContextCollector(actionContextCollector)
      // Enter confirms the dialog at the path typed: the completion request of the last keys typed may not have moved
      // the dialog there yet, so it is handled first
      .let { if (dialogData.newFile) it else it.contextActions(Action(FileDialogActionIds.Confirm.id, "Confirm", triggers = setOf(CommonTrigger.Confirm), perform = { _, context ->
        val typed = textInputDataState.readNonReactive().content
        pluginScope.saga(dialogData) {
          PathCompletionCollector(dialogData.history.fs, completionState, dialogData, typedPathText).emit(PathCompletionCommand(typed, true))
          FileDialogTopConfirmActionNested(this, context)
        }
        Propagate.STOP
      })) }
      .contextActions(
        buildAction(FileDialogActionIds.Open.id, "Path Completion") {
          shortcut(CommonTrigger.Completion)
          shortcut(CommonTrigger.SmartCompletion)
          callback {
            requestPathCompletion(completionSendChannel, textInputDataState)
          }
        }
      )
  ) {
    withCloseablePopup(
      shownState,
      popup = { pathCompletionPopup(dialogData, completionSendChannel, completionState) },
      requestFocus = false,
      focusPolicy = PopupFocusPolicy.CloseOnUnfocus,
      constraints = PopupConstraints.ParentWidth,
    ) {
      comboboxTextInput(textInputDataState, completionSendChannel, dialogData, completionState, completionReceiveChannel, typedPathText)
    }
  }
}

@Composable
internal fun ElnoviaContext.pathCompletionPopup(
  dialogData: FileDialogEntity,
  completionSendChannel: SendChannel<PathCompletionCommand>,
  completionResultState: StateCell<PathCompletionResult?>,
) {
  // The popup renders nothing without a completion result.
  val completionResult = read(completionResultState) ?: return
  val pluginScope = LocalPluginScope.current
  // The list model is rebuilt for each new completion result.
  val listModel = scope(completionResult) {
    listModel(
      completionResult.items,
      options = ListViewOptions(selectFirstItem = completionResult.selectFirstItem, speedSearch = false),
      onConfirm = { fileInfos ->
        val fileInfo = fileInfos.singleOrNull()
        if (fileInfo != null) {
          // The list's handler scope is captured for the saga, which runs after this callback
          // returns.
          val handlerScope = this
          pluginScope.saga(dialogData) {
            applyPathCompletion(dialogData, fileInfo, handlerScope, completionResultState, completionSendChannel)
          }
          Propagate.STOP
        }
        else {
          Propagate.CONTINUE
        }
      },
      renderer = { fileInfo, opts ->
        val dialogHostId = dialogData.history.hostId
        val filePath = ProtocolPath.of(fileInfo.name, dialogData.history.fs.os)
        val iconKey = if (fileInfo.isDirectoryOrDirectorySymlink) IconKeys.folder else fileIcon(FileAddress(dialogHostId, filePath))
        defaultListCell(filePath.name, iconKey, opts = opts, trailingContent = { _, _ -> })
      },
    )
  }
  // at most five rows are visible before the list scrolls
  val popupMaxHeight = defaultListCellHeight * 5
  listView(
    listModel,
    Modifier
      .heightIn(max = popupMaxHeight)
      .padding(top = 4.dp)
      .then(defaultPopupModifier)
      .overrideContextActions(
        buildAction(FileDialogActionIds.CompletePath.id, "Apply Path Completion") {
          // Tab applies the highlighted completion while the popup is open.
          shortcut(CommonTrigger.Tab)
          dynamic { completePathPresenter(listModel) }
        }
      ),
    forceFitToWidth = true,
  )
}

/**
 * Text shown in the path combobox. The selected target entry wins over the current directory. A
 * missing dialog, or an entry that no longer exists, gives an empty string.
 */
internal fun FileDialogEntity.pathText(): String {
  if (!exists()) return ""
  val currentTarget = targetEntry ?: currentDirectory()
  val pathText = currentTarget?.takeIf { it.exists() }?.fileAddress()?.path?.joinToString()
  return when {
    pathText == null -> ""
    // a directory path gets a trailing separator so that a child name can be typed right away
    targetEntry == null && !pathText.endsWithValidSeparator(history.fs.os) -> pathText + history.fs.os.separator
    else -> pathText
  }
}

/**
 * On Windows a trailing '/' also counts as a separator, so "C:/dir/" does not get a second
 * separator appended. On other systems only the OS separator counts.
 */
internal fun String.endsWithValidSeparator(os: Os): Boolean =
  endsWith(os.separator) || os.isWindows && endsWith('/')

fun ContributionScope.registerFileDialogActionIds() {
  reportedActions { FileDialogActionIds.entries.map { it.id } }
}

// The named bodies below are lambdas of this file; each runs the class that writes it out.

/** The tree path down to [entry] from this root item, or null when the entry lies outside it. */
fun TreeItem<out WorkspaceTreeItem>.expandCommand(entry: FSEntry?): TreePath? = expandCommand(this, entry)

/** A confirmed tree item: a directory is entered; a file becomes the target and confirms the dialog. */
private suspend fun filesTreeModelSaga(item: WorkspaceTreeItem, actionContext: ActionContext, dialog: FileDialogEntity) {
  FilesTreeModelItemSuspend(item, actionContext, dialog)()
}

/** The target entry the tree's cursor should show, while the dialog exists and renames nothing. */
private fun targetUpdate(dialog: FileDialogEntity): DialogUpdate.UpdateCursor? = DialogTargetUpdate(dialog)()

/**
 * Applies one update to the dialog: a cursor move in the tree sets the dialog's target entry; a
 * target set in the db moves the tree's selection to it (or clears it). Updates made for another
 * current directory are dropped.
 */
private suspend fun applyDialogUpdate(treeModel: TreeModel<WorkspaceTreeItem>, dialog: FileDialogEntity, update: DialogUpdate?) {
  when (update) {
    is DialogUpdate.UpdateTarget -> change(SyncTreeChange(dialog, update))
    is DialogUpdate.UpdateCursor -> {
      // The tree of a directory the dialog has left runs until the view takes in the new one: it is left as it is (a
      // target it does not hold would clear its cursor, which the tree reports as a move to no entry).
      if ((treeModel.root.item as? FileWorkspaceTreeItem)?.entry != update.currentDirectory) return
      val pathToSelect = update.entry?.let { entry -> treeModel.root.expandCommand(entry) }
      change(SyncTreeCursorChange(dialog, update, pathToSelect, treeModel))
    }
    null -> {}
  }
}

/** Closes the dialog; a dialog still open runs its cancel callback first. */
private fun closeFileDialog(pluginScope: PluginScope, dialog: DialogEntity<FileDialogEntity>) {
  pluginScope.changeAsync {
    if (dialog.exists()) {
      dialog.userEntity.onCancel?.invoke()
    }
    closeDialog(dialog)
  }
}

/** Goes back in the dialog's history, past directories that no longer exist. */
private fun PerformChangeScope.navigateBack(dialog: DialogEntity<FileDialogEntity>) {
  historyBackAction(dialog)(this)
}

/** Goes forward in the dialog's history. */
private fun PerformChangeScope.navigateForward(dialog: DialogEntity<FileDialogEntity>) {
  ForwardHistoryCallback(dialog)(this)
}

/** Goes to the parent of the current directory; hidden while there is no current directory. */
private fun IntentPresenterScope.navigateUp(dialog: DialogEntity<FileDialogEntity>, pluginScope: PluginScope) {
  GoUpIntent(dialog, pluginScope)(this)
}

/** Shows or hides hidden files; the action's name says which. */
private fun IntentPresenterScope.toggleHiddenFiles(dialog: DialogEntity<FileDialogEntity>, pluginScope: PluginScope) {
  ToggleHiddenFilesIntent(dialog, pluginScope)(this)
}

/**
 * Presenter of "Apply Path Completion": the completion of [listModel] under the cursor (the first
 * one when none is picked) is confirmed as the list's Enter would; with nothing to apply, the key
 * goes on to the path input.
 */
private fun <T> PresenterScope.completePathPresenter(listModel: ListModel<T>) {
  callback {
    if (ListActions(listModel).confirm(_internalActionContext) == Propagate.CONTINUE) {
      propagate()
    }
  }
}

/** The dialog's tree; a click on it outside the items clears the target entry. */
@Composable
private fun ElnoviaContext.fileTree(
  pluginScope: PluginScope,
  dialogData: FileDialogEntity,
  treeModel: TreeModel<WorkspaceTreeItem>,
  filesTreeOptions: FilesTreeOptions,
) {
  FileTreeModifierBlock(pluginScope, dialogData, treeModel, filesTreeOptions)(this)
}

/**
 * Puts a new path text into the combobox input when it differs from what it shows and the text typed into it did not
 * lead there, and clears the path error.
 */
private fun updatePathText(
  pathText: String,
  textInputDataState: StateCell<TextInputData>,
  pluginScope: PluginScope,
  dialogData: FileDialogEntity,
  typedPathText: Storage<String>,
) {
  FileDialogViewComboboxClosure2x1(pathText, textInputDataState, pluginScope, dialogData, typedPathText)()
}

/** Run in a change when the combobox loses focus: the path error of the dialog is cleared. */
private fun ChangeScope.resetTargetEntry(dialogData: FileDialogEntity) {
  FileDialogViewComboboxClosure3x2(dialogData)(this)
}

/** Asks for completions of the text typed so far. */
private fun PerformScope.requestPathCompletion(
  completionSendChannel: SendChannel<PathCompletionCommand>,
  textInputDataState: StateCell<TextInputData>,
) {
  FileDialogViewComboboxClosure4x1(completionSendChannel, textInputDataState)(this)
}

/** The combobox's input: typing asks for completions, and the completions that come back fill [completionState]. */
@Composable
private fun ElnoviaContext.comboboxTextInput(
  textInputDataState: StateCell<TextInputData>,
  completionSendChannel: SendChannel<PathCompletionCommand>,
  dialogData: FileDialogEntity,
  completionState: StateCell<PathCompletionResult?>,
  completionReceiveChannel: ReceiveChannel<PathCompletionCommand>,
  typedPathText: Storage<String>,
) {
  ComboboxContent(dialogData, textInputDataState, completionState, completionSendChannel, completionReceiveChannel, typedPathText)(this)
}

/** The confirm button: performs the dialog's confirm action in the button's context. */
private fun confirmFileDialog(handlerScope: HandlerScope) {
  handlerScope.actionContext.performAction(CommonTrigger.ConfirmDialog)
}

/** Applies a picked completion: a directory is entered, anything else becomes the target and confirms the dialog. */
private suspend fun CoroutineScope.applyPathCompletion(
  dialogData: FileDialogEntity,
  fileInfo: FileInfo,
  handlerScope: HandlerScope,
  completionResultState: StateCell<PathCompletionResult?>,
  completionSendChannel: SendChannel<PathCompletionCommand>,
) {
  PathCompletionSelection(dialogData, fileInfo, handlerScope, completionResultState, completionSendChannel)(this)
}

/**
 * The children of a dialog tree item as tree items; a dialog that picks folders only shows no
 * files.
 */
private fun ReadScope.childTreeItems(
  item: WorkspaceTreeItem,
  allowFiles: Boolean,
  pluginScope: PluginScope,
  filesTreeOptions: FilesTreeOptions,
): List<TreeItem<WorkspaceTreeItem>> =
  item.children
    .filter { child -> allowFiles || child.expandable }
    .map { child -> child.treeItem(pluginScope, allowFiles, filesTreeOptions, root = false) }

/**
 * The actions of one row of the dialog's tree: Right on a folder row fetches the folder's entries,
 * and the key goes on to the tree, which opens the row as usual. The folder is fetched in the
 * plugin's scope, so a fetch outlives a row that scrolls away.
 */
private fun treeItemActions(pluginScope: PluginScope, item: WorkspaceTreeItem): List<Action> = listOfNotNull(
  buildAction(ActionId("file-dialog/expand-item"), "Expand") {
    shortcut(CommonTrigger.ArrowRight)
    callback {
      val directory = ((item as? FileWorkspaceTreeItem)?.entry as? FSDirectory)
      if (directory != null) {
        pluginScope.saga { directory.scheduleFetching(item.root.fetchRequest) }
      }
      else {
        item.expand(_internalActionContext)
      }
      propagate()
    }
  }.takeIf { item.expandable },
)

/** A row of the dialog's tree, drawn as the workspace tree draws its items. */
@Composable
private fun ElnoviaContext.renderTreeItem(item: WorkspaceTreeItem, opts: TreeItemOpts, filesTreeOptions: FilesTreeOptions) {
  renderWorkspaceItem(item, item.treePath(), opts, filesTreeOptions)
}

/**
 * The "New Folder" button: a new folder in the parent of the first selected item (the root when
 * it has none), with the focus moved to the tree; the body of [BottomTreeFocusHandler].
 */
private fun createNewFolder(
  treeModel: TreeModel<WorkspaceTreeItem>,
  capturedBindings: CapturedBindings,
  switchFocusToTree: () -> Unit,
  pluginScope: PluginScope,
) {
  val rootItem = treeModel.root.item
  val root = rootItem.root
  val parentTreeItem = withoutElnovia(capturedBindings) {
    treeModel.selection.firstOrNull()?.last()?.let { treeModel.parentItem(it) }
  }?.item ?: rootItem
  switchFocusToTree()
  pluginScope.changeAsync { selectParentChange(root, parentTreeItem, treeModel) }
}
