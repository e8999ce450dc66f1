/*
 * Builds the workspace search UI on a shared WorkspaceSearchViewModel: a speed-search
 * configuration, a search button and a focused search input. Each piece reads from or writes to
 * that view model. Typing forwards text to it, the button starts searching, the input shows its
 * query, and the Cancel shortcut clears it.
 */
package fleet.supervisor.api.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.autoFocus
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.supervisor.impl.welcomescreen.WelcomeScreenActionIds

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.PerformScope
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.largeTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.list.overrideSpeedSearchActions
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.speedSearchOptions(viewModel: WorkspaceSearchViewModel): SpeedSearchOptions.Custom {
  // Both values are read through this context, so the options reflect the view model's current
  // state.
  val isActive = viewModel.isActive(this)
  val query = viewModel.query(this)
  // Keyed on viewModel, so the same handler is kept across recompositions until a different view
  // model is passed.
  val onTyped: PerformScope.(String) -> Unit = remember(viewModel) {
    { typedText ->
      if (typedText.isNotBlank()) {
        viewModel.speedType(typedText)
        Propagate.STOP
      }
      else {
        Propagate.CONTINUE
      }
    }
  }
  // typeToActivate is true, so typing is what activates this speed search.
  return SpeedSearchOptions.Custom(isActive, query, typeToActivate = true, onTyped = onTyped)
}

@Composable
fun ElnoviaContext.WorkspaceSearchButton(
  viewModel: WorkspaceSearchViewModel,
  modifier: Modifier = Modifier
) {
  boundary {
    GhostButton(
      icon = IconKeys.search,
      modifier = modifier.tooltip("Search"),
      onClick = {
        viewModel.startSearching()
      }
    )
  }
}

@Composable
fun ElnoviaContext.WorkspaceSearchInputView(
  viewModel: WorkspaceSearchViewModel,
  modifier: Modifier = Modifier
) {
  boundary {
    val style = with(largeTextInputStyle()) {
      copy(padding = PaddingValues(start = 10.dp, end = 8.dp, bottom = 6.dp, top = 6.dp))
    }

    // Recolors the tiny ghost button's icon with the secondary text color; the result is used only
    // by the trailing-content closure below.
    val buttonStyle = with(tinyGhostButtonStyle()) {
      copy(decorations = decorations.copy(
        iconPalette = mapOf("icon" to getTheme()[ThemeKeys.textSecondary])
      ))
    }

    // Seeds the input model with the view model's current query.
    val contentState = textInputModel(viewModel.query(this))

    // Cancel-search, then the speed-search override, then auto-focus are chained onto the caller's
    // modifier.
    val textInputModifier = modifier
      .overrideContextActions(
        buildAction(WelcomeScreenActionIds.CancelSearch.id, "Cancel Search") {
          // The Cancel trigger invokes clearSearch on the view model.
          shortcut(CommonTrigger.Cancel)
          callback { viewModel.clearSearch() }
        },
      )
      .overrideSpeedSearchActions(setOf(CommonDataKeys.editorModel)) { trigger ->
        // Perform the action without the editor model so it does not reach the editor
        remove(CommonDataKeys.editorModel).performAction(trigger)
        // STOP keeps the trigger from propagating further once it has been performed here.
        Propagate.STOP
      }
      .autoFocus()

    textInput(
      contentState,
      textInputModifier,
      "Search\u2026",
      leadingContent = {
        Icon(
          IconKeys.search,
          palette = mapOf("icon" to getTheme()[ThemeKeys.textSecondary]),
          modifier = Modifier.padding(end = 4.dp),
        )
      },
      trailingContent = WorkspaceSearchWorkspaceSearchInputViewClosure1x4(buttonStyle),
      style = style
    )
  }
}
