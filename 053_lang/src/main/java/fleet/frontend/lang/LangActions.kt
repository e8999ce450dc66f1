/*
 * Registers the editor's language actions as one contribution, passed to actions in a fixed order.
 * Each entry pairs an EditorLangActionId with a display title and either a named closure or an
 * inline builder block. Most inline blocks call allowSupervisor, then register a read-editor
 * callback that runs a single mutate step on the editor. The language selector is the only entry
 * built directly as an Action: it needs the last editor entity and opens a goto panel through a
 * provider ID.
 */
package fleet.frontend.lang

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.lang.commenter.commentBlockAction
import fleet.frontend.lang.commenter.commentLineAction
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.components.editor.Direction

/**
 * Expression-bodied contribution: all actions are built inside one actions(...) call. The language
 * selector lists FleetDataKeys.lastEditorEntity in its requirements. Its perform block opens the
 * goto panel with only the change-language provider ID, then returns Propagate.STOP.
 */
fun ContributionScope.langActions(): Unit =
  actions(
    Action(
      EditorActionId.ShowLanguageSelector.id,
      requirements = setOf(FleetDataKeys.lastEditorEntity),
      presentation = ActionPresentation("Change Language…"),
      perform = { actionContext ->
        performGotoPanelAction(listOf(getChangeLanguageGotoProviderID()), actionContext)
        Propagate.STOP
      }
    ),
    buildAction(EditorLangActionId.JoinLines.id, "Join Lines", LangActionsLangActionsClosure2),
    commentLineAction(contributorScope),
    commentBlockAction(contributorScope),
    buildAction(EditorLangActionId.MatchIndentationWithOpeningBracket.id, "Emacs Tab", LangActionsLangActionsClosure3),
    buildAction(EditorLangActionId.IncreaseIndentation.id, "Indent", LangActionsLangActionsClosure4),
    buildAction(EditorLangActionId.DecreaseIndentation.id, "Remove Indent", LangActionsLangActionsClosure5),
    buildAction(EditorLangActionId.MoveCaretToNextSymbol.id, "Move Caret to the Next Symbol", LangActionsLangActionsClosure6),
    buildAction(EditorLangActionId.MoveCaretToPreviousSymbol.id, "Move Caret to the Previous Symbol", LangActionsLangActionsClosure7),
    buildAction(EditorLangActionId.MoveCaretStructurallyForward.id, "Move Caret Structurally Forward", LangActionsLangActionsClosure8),
    buildAction(EditorLangActionId.MoveCaretStructurallyBackward.id, "Move Caret Structurally Backward", LangActionsLangActionsClosure9),
    buildAction(EditorLangActionId.MoveCaretStructurallyUp.id, "Move Caret Structurally Up", {
      allowSupervisor()
      // Adds an alias that swaps "Caret" for "Cursors", so the action also carries that wording
      // alongside its title.
      nameAliases("Move Cursors Structurally Up")
      // Editor work happens inside the read-editor callback. The navigation itself runs within
      // mutate, so the editor state change goes through that mutation scope.
      readEditorCallback {
        mutate {
          // Up and Down differ only in the Direction passed here, which keeps the two actions
          // symmetric.
          structuralNavigation(Direction.UP)
        }
      }
    }),
    buildAction(EditorLangActionId.MoveCaretStructurallyDown.id, "Move Caret Structurally Down", {
      allowSupervisor()
      // Mirror of the structural Up action, with the alias changed to match "Down".
      nameAliases("Move Cursors Structurally Down")
      readEditorCallback {
        mutate {
          structuralNavigation(Direction.DOWN)
        }
      }
    }),
    buildAction(EditorLangActionId.ExpandSelection.id, "Expand Selection", {
      allowSupervisor()
      // The editor entity is declared optional at build time, so this action does not require it.
      // The key is kept so the callback can read the value later, and that value may be null.
      val editorEntityKey = optional(FleetDataKeys.editorEntity)
      // Binds the action to the common Expand Selection trigger. Shrink Selection uses the
      // matching trigger.
      shortcut(CommonTrigger.ExpandSelection)
      readEditorCallback {
        // The entity is resolved when the callback runs, not when the action is built.
        val editorEntity = getValue(editorEntityKey)
        mutate {
          // The honorCamelHumps setting is looked up for the entity's document and passed into
          // expandSelection. When no entity is present, the document argument becomes null through
          // the safe call.
          expandSelection(querySettingsKey(EditorSettingsKeys.honorCamelHumps, editorEntity?.document))
        }
      }
    }),
    buildAction(EditorLangActionId.ShrinkSelection.id, "Shrink Selection", {
      allowSupervisor()
      // Same optional editor-entity pattern as Expand Selection: the key is declared while
      // building the action and read inside the callback.
      val editorEntityKey = optional(FleetDataKeys.editorEntity)
      shortcut(CommonTrigger.ShrinkSelection)
      readEditorCallback {
        val editorEntity = getValue(editorEntityKey)
        mutate {
          // Shrinking reads the same camel-humps setting as expanding. This keeps the two actions
          // consistent when the setting varies by document.
          shrinkSelection(querySettingsKey(EditorSettingsKeys.honorCamelHumps, editorEntity?.document))
        }
      }
    }),
    buildAction(EditorLangActionId.MoveCaretToMatchingBracket.id, "Move Caret to Matching Brace", LangActionsLangActionsClosure14),
    buildAction(EditorLangActionId.SelectWord.id, "Select Word", LangActionsLangActionsClosure15),
    buildAction(EditorLangActionId.MoveCaretToNextWord.id, "Move Caret to Next Word", LangActionsLangActionsClosure16),
    buildAction(EditorLangActionId.MoveCaretToPreviousWord.id, "Move Caret to Previous Word", LangActionsLangActionsClosure17),
    buildAction(EditorLangActionId.MoveCaretToNextWordWithSelection.id, "Move Caret to Next Word with Selection", LangActionsLangActionsClosure18),
    buildAction(EditorLangActionId.MoveCaretToPreviousWordWithSelection.id, "Move Caret to Previous Word with Selection", LangActionsLangActionsClosure19),
    buildAction(EditorLangActionId.MoveCaretToEndOfLine.id, "Move Caret to End of Line", LangActionsLangActionsClosure20),

    buildAction(EditorLangActionId.WrapLine.id, "Wrap Line", LangActionsLangActionsClosure21),
    buildAction(EditorLangActionId.InsertNewLineBelow.id, "New Line", LangActionsLangActionsClosure22),
    buildAction(EditorLangActionId.InsertNewLineAbove.id, "New Line Above", LangActionsLangActionsClosure23),
    buildAction(EditorLangActionId.SplitLine.id, "Split Line", LangActionsLangActionsClosure24),

    buildAction(EditorLangActionId.DeleteWordForward.id, "Delete Word Forward", LangActionsLangActionsClosure25),
    buildAction(EditorLangActionId.DeleteWordBackward.id, "Delete Word Backward", LangActionsLangActionsClosure26),
    buildAction(EditorLangActionId.DeleteWord.id, "Delete Word", LangActionsLangActionsClosure27),
  )
