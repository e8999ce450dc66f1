/*
 * Models an editor's context menu as a popup entity and builds the menu from it. When the
 * show-context-menu trigger fires for an editor, the saga creates an EditorContextMenu entity
 * inside change. The entity is anchored at the primary caret offset and stores the triggering
 * action context. contextMenuExtensions also registers a renderer for this entity type.
 * contextMenu builds the item tree from the stored context: every item runs against it, and the
 * smart mode, AI, login and unit-test items appear only when their conditions hold.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new
import fleet.common.ai.aiPresent
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.MenuItem.Group
import fleet.compose.theme.components.MenuItem.Separator
import fleet.compose.theme.components.buildMenu
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.FeatureFlags
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.editorEntity
import fleet.frontend.ai.AiFrontendActionIds
import fleet.frontend.ai.aiIsLoggedIn
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.multiCaret
import fleet.frontend.editorPopupRenderer
import fleet.frontend.icons.IconKeys
import fleet.compose.theme.components.ActionMenuItem
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.sagaAction
import andel.editor.DocumentComponent
import andel.editor.EditorComponentKey
import fleet.frontend.editor.components.EditorPopupEntity
import com.jetbrains.rhizomedb.LegacyEntityType

/**
 * The stored action context is what every menu item is built against, so actions see the data
 * captured when the menu was opened.
 */
interface EditorContextMenu: EditorPopupEntity {
  /**
   * The companion serves as both the entity type and an editor component key, which lets the type
   * itself be passed to editorPopupRenderer.
   */
  companion object : LegacyEntityType<EditorContextMenu>(EditorContextMenu::class), EditorComponentKey<DocumentComponent> {
    const val ContextMenuKey: String = "editor-context-menu"
  }
  /**
   * The key is a constant, so every context menu entity reports the same popup key.
   */
  override val popupKey: String get() = ContextMenuKey
  var editorActionContext: ActionContext
}

/**
 * Creates the menu entity only for an existing editor; point is optional and stored as given,
 * while offset becomes an anchor.
 */
internal fun ChangeScope.showEditorContextMenu(
  editor: EditorEntity,
  point: DpOffset? = null, offset: Long,
  editorActionContext: ActionContext,
) {
  // If the editor entity is gone by the time this runs, nothing happens: no popups are closed and
  // no menu is created.
  if (editor.exists()) {
    // Runs before the new entity is created, so the menu is not closed together with the editor's
    // earlier popups.
    closeAllPopups(editor)

    // The numeric offset is turned into an anchor in the editor's document, and the entity stores
    // that anchor instead of the number.
    val offsetAnchor = createAnchor(editor.document, offset)
    new<EditorContextMenu> {
      this.point = point
      this.anchor = offsetAnchor
      this.editor = editor
      this.document = editor.document
      this.editorActionContext = editorActionContext
    }
  }
}

/**
 * Contributes the show-context-menu action and the renderer for EditorContextMenu entities.
 */
fun ContributionScope.contextMenuExtensions() {
  actions(
    Action(
      id = ActionId("editor/show-context-menu"),
      requirements = setOf(FleetDataKeys.editorEntity),
      triggers = setOf(CommonTrigger.ShowContextMenu),
      submit = sagaAction { actionContext: ActionContext ->
        val editor = actionContext.editorEntity!!
        // The editorEntity requirement declared above is what the non-null assertion on the
        // previous line relies on.
        change {
          closeAllPopups(editor)
          // The offset is the primary caret's, so with several carets the menu is anchored at the
          // primary one; point is null when the context carries no origin point.
          showEditorContextMenu(
            editor = editor,
            point = actionContext.get(CommonDataKeys.originPoint),
            offset = editor.multiCaret.primaryCaret.offset,
            editorActionContext = actionContext
          )
        }
      },
      presentation = ActionPresentation(
        name = "Show Context Menu",
      ),
    )
  )

  // Without this registration, EditorContextMenu entities would have no renderer attached here.
  editorPopupRenderer(EditorContextMenu, EditorContextMenuContextMenuExtensionsClosure2)
}

@Composable
internal fun ElnoviaContext.contextMenu(menuEntity: EditorContextMenu) {
  // Two keys are added to the stored context, and every item below uses this extended context
  // rather than the entity's original one.
  val editorActionContext = menuEntity.editorActionContext.put(CommonDataKeys.showFeedbackOnEmptyContextActions, true)
    .put(CommonDataKeys.invokedFromMenu, Unit, 0)

  val smartModeState = smartModeState()
  // The smart mode entry and its separator are prepended only when smart mode can be turned on;
  // otherwise an empty array makes the addAll below add nothing.
  val smartModeMenuItems = if (canSmartModeBeTurnedOn(smartModeState)) {
    arrayOf(
      ActionMenuItem(
        actionId = FleetActionIds.ToggleSmartMode.id,
        context = editorActionContext,
        label = when (smartModeState) {
          // The label depends on the state: STARTING shows a progress text, and any other state
          // shows the enable prompt.
          SmartModeState.STARTING -> "Smart Mode is starting…"
          else -> "Enable Smart Mode to access all actions"
        },
        buttonStyle = ElnoviaParagraphStyle.multiline,
        wrapped = true,
      ),
      Separator,
    )
  }
  else emptyArray<MenuItem>()

  // The list holds nullable items because the AI group becomes null through takeIf when
  // aiPresent() is false.
  Menu(
    buildList<MenuItem?> {
      addAll(smartModeMenuItems)
      this += ActionMenuItem(
        actionId = CommonTrigger.QuickFixes,
        context = editorActionContext,
        label = "Quick Fixes...",
      )
      this += Separator
      // The forest is the optional login prefix plus the main list. Logged in with the unit-test
      // flag off, it has 7 entries: 6 actions and 1 separator. Not logged in with the flag on, it
      // has 2 + 8 = 10 entries, because listOfNotNull drops the unit-test item only when its
      // takeIf yields null.
      this += Group(
        label = "AI Actions",
        icon = IconKeys.Ai.assistant,
        // the login entry is only shown while the user is not logged in
        forest = (listOfNotNull(
          ActionMenuItem(
            actionId = AiFrontendActionIds.loginOrRegister.id,
            context = editorActionContext,
            label = "Log in to JetBrains Account...",
          ),
          Separator,
        ).takeIf { !aiIsLoggedIn() } ?: emptyList()) + listOfNotNull(
          ActionMenuItem(actionId = AiFrontendActionIds.toggleInlineAiPrompt.id, context = editorActionContext),
          ActionMenuItem(actionId = AiFrontendActionIds.generateDocumentation.id, context = editorActionContext),
          ActionMenuItem(actionId = AiFrontendActionIds.generateUnitTests.id, context = editorActionContext)
            .takeIf { FeatureFlags.makeUnitTestGenerationVisible },
          ActionMenuItem(actionId = AiFrontendActionIds.explainSelectedCode.id, context = editorActionContext),
          ActionMenuItem(actionId = AiFrontendActionIds.askAboutCode.id, context = editorActionContext),
          ActionMenuItem(actionId = AiFrontendActionIds.findError.id, context = editorActionContext),
          Separator,
          ActionMenuItem(actionId = AiFrontendActionIds.toggleAiCompletion.id, context = editorActionContext),
        ),
      ).takeIf { aiPresent() }
      this += Group(
        forest = listOfNotNull(
          ActionMenuItem(actionId = CommonTrigger.Rename, context = editorActionContext),
          ActionMenuItem(actionId = CommonTrigger.ExtractVariable, context = editorActionContext),
          ActionMenuItem(actionId = CommonTrigger.ExtractFunction, context = editorActionContext),
          ActionMenuItem(actionId = CommonTrigger.Inline, context = editorActionContext),
        ),
        label = "Refactor",
      )
      // The items in this group pass explicit short labels, while most items elsewhere rely on
      // ActionMenuItem's default label.
      this += Group(
        forest = listOfNotNull(
          ActionMenuItem(label = "Usages", actionId = CommonTrigger.FindUsages, context = editorActionContext),
          ActionMenuItem(label = "Definition", actionId = CommonTrigger.GoToDefinition, context = editorActionContext),
          ActionMenuItem(label = "Type Definition", actionId = CommonTrigger.GoToTypeDefinition, context = editorActionContext),
          ActionMenuItem(label = "Implementations", actionId = CommonTrigger.GoToImplementations, context = editorActionContext),
          ActionMenuItem(label = "Super", actionId = CommonTrigger.GoToSuper, context = editorActionContext),
          Separator,
          ActionMenuItem(label = "File Structure", actionId = CommonTrigger.ShowGotoFileSymbols, context = editorActionContext),
        ),
        label = "Go To",
      )
      this += ActionMenuItem(actionId = CommonTrigger.ReformatCode, context = editorActionContext)
      this += Separator
      // Unlike the other groups, this one receives its label and items positionally rather than
      // through a named forest.
      this += Group(
        "Git",
        ActionMenuItem(actionId = GitActionId.GitBlame.id, context = editorActionContext),
        ActionMenuItem(actionId = GitActionId.GitFileHistory.id, context = editorActionContext),
        ActionMenuItem(actionId = GitActionId.GitRevert.id, context = editorActionContext),
        ActionMenuItem(actionId = GitActionId.GitCompareWithBranch.id, context = editorActionContext),
        ActionMenuItem(actionId = GitActionId.GitCompareWithCommit.id, context = editorActionContext),
      )
      this += Separator
      this += ActionMenuItem(actionId = CommonTrigger.Cut, context = editorActionContext)
      this += ActionMenuItem(actionId = CommonTrigger.Copy, context = editorActionContext)
      this += ActionMenuItem(actionId = CommonTrigger.Paste, context = editorActionContext)
      this += Separator
      this += Group(label = "Plugins")
    }.toTypedArray().buildMenu()
  )
}
