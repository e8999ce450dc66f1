/*
 * Registers a view type for an unsaved new-file tab and provides the code around it: building the
 * tab's database entity with its own document and editor, drawing the editor body and a header
 * that holds a file-name input, and replacing the tab with a scratch editor or with the editor of
 * a real file. createNewFileTabEntity must run inside a ChangeScope, and it links the tab to its
 * editor layout through a separate relation entity. Both replace functions open the new view at
 * the tab's own position first and delete the tab afterwards in a separate change.
 * scheduleRevealInFiles launches its navigation in a saga and returns at once.
 */
package fleet.frontend.ui.editor

import andel.editor.CaretPosition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.common.language.detectMediaType
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.foundation.onFocusLost
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.actions.reportedActions
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.EditorTabRelationEntity
import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.editor.createEditor
import fleet.frontend.editor.editorLayouts
import fleet.frontend.editor.layout
import fleet.frontend.editor.newFileViewTypeId
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.icons.IconKeys
import fleet.frontend.language.languageByFileName
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabTargetPosition
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.tabGroup
import fleet.frontend.layout.window
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.template.fileTemplates
import fleet.frontend.template.openFileTemplateChooser
import fleet.frontend.ui.components.validationErrorPopup
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.tabs.tabHeader
import fleet.frontend.util.ValidationError
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import fleet.navigation.frontend.api.workspaceTreeViewTypeId
import fleet.util.UID

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.model.CommonTrigger
import elnovia.model.ThemeKey
import elnovia.model.buildAction
import elnovia.state as cellState
import elnovia.ui.withModifier
import elnovia.ui.components.TabsStyle
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.TreeCellInnerTextInputStyle
import elnovia.ui.components.innerErrorTextInputStyle
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * Captures contributorScope and passes it, with the view-type builder, to the Open handler of the
 * view type registered under newFileViewTypeId, whose locations are serialized with
 * NewFileViewLocation.serializer().
 */
fun ContributionScope.newFileTabExt() {
    val pluginScope = contributorScope
    viewType(
        newFileViewTypeId,
        NewFileViewLocation.serializer()
    ) {
        displayName = ""
        icon = IconKeys.FileTypes.text
        Open(NewFileTabViewNewFileTabExtClosure1x1(pluginScope, this))
    }
}

/**
 * Must be called inside a ChangeScope. The tab starts with a random UID, an empty file name, the
 * given directory and the given siblingNames set stored as-is.
 */
internal fun ChangeScope.createNewFileTabEntity(
    scope: PluginScope,
    directory: FileAddress,
    siblingNames: Set<String>,
): NewFileTabEntity {
    val document = shared(NewFileTabViewCreateNewFileTabEntityDocumentClosure)

    // The editor gets exactly one caret, at offset 0.
    val editor = createEditor(document, listOf(CaretPosition(0L)))

    val newFileTabEntity = new(NewFileTabEntity) {
        it.set(NewFileTabEntity.uidAttr, UID.random())
        it.set(NewFileTabEntity.documentAttr, document)
        it.set(NewFileTabEntity.fileNameAttr, "")
        it.set(NewFileTabEntity.directoryAttr, directory)
        it.set(NewFileTabEntity.editorAttr, editor)
        it.set(NewFileTabEntity.siblingNamesAttr, siblingNames)
    }

    // This relation is what ties the tab to the editor's layout; editor.layout!! throws if
    // createEditor returned an editor without a layout, aborting the whole change.
    new(EditorTabRelationEntity) {
        it.set(EditorTabRelationEntity.ownerEntityAttr, newFileTabEntity)
        it.set(EditorTabRelationEntity.editorLayoutAttr, editor.layout!!)
    }

    // Disposal of the tab entity schedules an asynchronous change on the plugin scope that
    // receives the shared document. It goes through changeAsync because the hook runs later,
    // outside this ChangeScope.
    newFileTabEntity.onDispose(scope) {
        scope.changeAsync(NewFileTabViewCreateNewFileTabEntityClosure2x1(document))
    }
    return newFileTabEntity
}

@Composable
internal fun ElnoviaContext.newFileTabView(tab: NewFileTabEntity, viewEntity: ViewEntity<NewFileViewLocation>) {

    // Settings are looked up for the tab's file address and its first detected media type (null
    // when none is detected), with showChooseLanguageSuggestion then forced to false for this
    // view.
    val settingsMap = dbEditorSettings(tab.fileAddress, detectMediaType(tab.fileAddress).firstOrNull()).assoc(
        EditorSettingsKey(EditorRenderingSettingsKeys.showChooseLanguageSuggestion),
        false
    )

    // Distraction-free mode alone is enough to center the editor, whatever the centering setting
    // says.
    val showCentered = distractionFreeModeEnabled() || shouldCenterEditorHorizontally()

    centeredEditorView(showCentered) {
        // Distraction-free mode takes this branch even when the showTabs setting is on.
        if (distractionFreeModeEnabled() || !querySettingsKey(EditorSettingsKeys.showTabs)) {
            // Without editor tabs the body fills the view and requests focus on enter.
            val inputFocusRequester = remember { FocusRequester() }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(theme.get(ThemeKeys.editorBackground))
                    .defaultFocusOnEnter(inputFocusRequester),
                focusGroup = true,
                content = NewFileTabViewNewFileTabViewClosure1x1(inputFocusRequester, tab, viewEntity, settingsMap),
            )
        } else {
            // Editor body on the editor background.
            withModifier(
                modifier = Modifier.background(theme.get(ThemeKeys.editorBackground)),
                content = NewFileTabViewNewFileTabViewClosure1x2(tab, settingsMap),
            )
        }
    }
}

@Composable
internal fun ElnoviaContext.newFileTabHeaderView(tab: NewFileTabEntity, viewEntity: ViewEntity<NewFileViewLocation>, icon: ThemeKey<String>, tooltipText: String?, closingPolicy: ViewClosingPolicy, state: ViewHeaderState) {

    // Cancel action of the new-file tab, bound to the cancel trigger.
    withModifier(
        modifier = Modifier.contextActions(
            buildAction(NewFileTabActionIds.ReplaceWithScratch.id, "Cancel") {
                shortcut(CommonTrigger.Cancel)
                callback(NewFileTabViewNewFileTabHeaderViewClosure1x1(viewEntity))
            }
        ),
    ) {
        // The same errorState cell is handed to the header builder, so the validation error read
        // by the header content lives here, one cell per header.
        val errorState = cellState(NewFileTabViewNewFileTabHeaderViewErrorStateClosure2x1)

        tabHeader(
            state,
            NewFileTabViewNewFileTabHeaderViewClosure2x1(icon),
            tooltipText,
            closingPolicy,
            builder = NewFileTabViewNewFileTabHeaderViewClosure2x2(tab, viewEntity, errorState, state),
        )
    }
}

// Inline text input for the file name shown in the new file tab header.
@Composable
internal fun ElnoviaContext.fileNameTextInput(newFileTabEntity: NewFileTabEntity, viewEntity: ViewEntity<NewFileViewLocation>, errorState: StateCell<ValidationError?>, active: Boolean) {
    // Read once from the composition local and captured by every input callback below.
    val contributorScope: PluginScope = localPluginScope.current

    Box(
        contentAlignment = Alignment.Center,
    ) {
        // Order matters: any tab style other than Old uses the tree-cell style even when there is
        // an error; only the Old style switches to the error style when errorState holds a value.
        val style: TextInputStyle = when {
            IslandsLayoutKeys.tabsStyleKey.current != TabsStyle.Old -> TreeCellInnerTextInputStyle()
            read(errorState) != null -> innerErrorTextInputStyle()
            else -> innerTextInputStyle()
        }
        val container = this@fileNameTextInput
        // Keyed by the tab entity and the fixed key "new-file-name", so each new-file tab has its
        // own text state; the closure supplies the initial value from the entity.
        val model = container.durableState(newFileTabEntity, "new-file-name", NewFileTabViewFileNameTextInputTextInputModelClosure1x1(newFileTabEntity))

        // onInput and onConfirm both get errorState, so typing and confirming share the one
        // validation result; onCancel gets only the scope and the view.
        val inputModel = textInputModel(
            container, model,
            onInput = NewFileTabViewFileNameTextInputTextInputModelClosure1x2(newFileTabEntity, contributorScope, errorState),
            onCancel = NewFileTabViewFileNameTextInputTextInputModelClosure1x3(contributorScope, viewEntity),
            onConfirm = NewFileTabViewFileNameTextInputTextInputModelClosure1x4(contributorScope, newFileTabEntity, viewEntity, errorState),
        )
        // The popup receives null while the header is not active, which hides any stored error
        // without clearing errorState. Losing focus calls a closure built from the same four
        // values as onConfirm.
        textInput(
            inputModel,
            modifier = Modifier
                .width(120.dp)
                .validationErrorPopup(
                    if (active) read(errorState) else null,
                    Modifier.padding(top = 2.dp).widthIn(max = 200.dp)
                )
                .onFocusLost(NewFileTabViewFileNameTextInputClosure1x1(newFileTabEntity, contributorScope, viewEntity, errorState)),
            placeholder = "Untitled",
            style = style
        )
    }
}

/**
 * Returns without doing anything when the view has no window.
 */
internal suspend fun replaceTabWithScratch(viewEntity: ViewEntity<NewFileViewLocation>) {
    val windowEntity = window(viewEntity) ?: return
    val originTabGroup = viewEntity.tabGroup
    // Open a scratch editor in place of the new-file tab, then delete the tab.
    openScratchEditor("", ShowOpts(focus = true,
        reopenExistingTab = true,
        preferPreviewTab = false,
        tabGroup = originTabGroup,
        position = TabTargetPosition.Replace(viewEntity),
        window = windowEntity))
    // Deletion comes after openScratchEditor returns, so TabTargetPosition.Replace(viewEntity)
    // still points at a live view while the scratch editor is placed.
    change {
        delete(viewEntity)
    }
}

/**
 * Not a suspend function: the saga runs on pluginScope and this call returns before navigation
 * starts. The workspace tree is asked to show fileAddress in the given window, reusing an existing
 * tab and not a preview tab.
 */
internal fun scheduleRevealInFiles(window: WindowEntity, pluginScope: PluginScope, fileAddress: FileAddress) {
    pluginScope.saga {
        val workspaceViewLocation = ViewLocation(
            id = workspaceTreeViewTypeId, location = WorkspaceTreeLocation.FileAddress(fileAddress)
        )
        navigate(workspaceViewLocation, ShowOpts(
            reopenExistingTab = true,
            preferPreviewTab = false,
            window = window,
        ))
    }
}

/**
 * Returns without doing anything when the view has no window; otherwise the file's editor is
 * opened focused in the new-file tab's position.
 */
internal suspend fun replaceTabWithRealEditor(viewEntity: ViewEntity<NewFileViewLocation>, fileAddress: FileAddress) {
    val entity = window(viewEntity) ?: return
    // Open the real editor in place of the new-file tab.
    val tab = navigate(fileAddress, null, ShowOpts(
        focus = true,
        position = TabTargetPosition.Replace(viewEntity),
        window = entity,
    ))
    // When navigation yields no tab, an error notification is raised and the new-file tab is kept.
    // The path's segments are joined with joinToString's default ", " separator.
    if (tab == null) {
        change {
            createErrorNotification("Couldn't open ${fileAddress.path.joinToString()}", "Create file error")
        }
        return
    }

    // Deleting the tab and opening the template chooser happen in one change.
    change {
        delete(viewEntity)
        // The navigated tab is checked again here because it may have been removed between
        // navigate returning and this change running.
        if (tab.exists()) {
            // Only the first editor layout of the tab is used; with none, no chooser opens.
            tab.editorLayouts().firstOrNull()?.let { editorLayout ->
                val editor = editorLayout.editor
                val language = fileAddress.languageByFileName()
                // When the file name maps to no language, a null language id is passed; the
                // chooser opens only if fileTemplates returns at least one entry.
                if (fileTemplates(language?.languageId, fileAddress).isNotEmpty()) {
                    openFileTemplateChooser(editor)
                }
            }
        }
    }
}

fun ContributionScope.registerNewFileTabActionIds() {
    // Reports the action ids supplied by the closure object, which includes the ReplaceWithScratch
    // id bound in the header.
    reportedActions(NewFileTabViewRegisterNewFileTabActionIdsClosure)
}
