package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.modifiers.tooltip
import elnovia.Bindings
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.set
import elnovia.withBindings
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.LocalTriggerChords
import elnovia.ui.components.TriggerChordsKey
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel

/**
 * The query section of the goto panel: the query input of [provider] (its hint taken from the provider, else from the
 * active one of [scopes]) with a toggle for each search option of the provider at its end, then what the provider adds
 * below the query, then [nestedContent]. The input and everything below share one focus target, the input being the
 * one [modifier] (with its focus requester) goes to.
 */
@Composable
internal fun ElnoviaContext.SearchField(
  scopes: List<GotoProviderFactory<*>>,
  provider: GotoProvider<*>,
  textInputState: StateCell<TextInputData>,
  optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
  modifier: Modifier = Modifier,
  nestedContent: @Composable FocusTargetScope.() -> Unit,
) {
  val focusRequester = remember { FocusRequester() }
  val focusState = remember { mutableStateOf<FocusState?>(null) }
  // the hints name the chords of the window's keymap, which the composition has
  val keymap = LocalTriggerChords.current
  val placeholder = withBindings(Bindings.of { set(TriggerChordsKey, keymap) }) {
    with(provider) { placeholderText }.ifEmpty { scopes.lastOrNull()?.let { with(it) { placeholderText } } ?: "" }
  }
  val model = remember(textInputState) { textInputModel(textInputState) }
  FocusTargetScope(focusRequester, { focusState.value }) {
    val focusTarget = this
    val input: @Composable FocusTargetScope.() -> Unit = {
      textInput(model,
                modifier
                  .focusRequester(focusRequester)
                  .onFocusChanged { focusState.value = it }
                  .fillMaxWidth(),
                placeholder = placeholder,
                trailingContent = if (provider.options.isEmpty()) null else {
                  {
                    Row(horizontalArrangement = Arrangement.spacedBy(gotoPanelInternalSpacing / 2),
                        verticalAlignment = Alignment.CenterVertically) {
                      for (option in provider.options) {
                        val state = optionsState[option]
                        ToggleButton(icon = option.icon,
                                     toggled = state?.let { read(it) } ?: false,
                                     modifier = Modifier.tooltip(option.tooltipText),
                                     enabled = state != null,
                                     onClick = { on -> state?.set(on) })
                      }
                    }
                  }
                })
    }
    Column(Modifier.fillMaxWidth(),
           content = GotoPanelSearchFieldClosure3x1(provider, input, nestedContent, focusTarget, textInputState, optionsState))
  }
}
