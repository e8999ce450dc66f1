/*
 * Implements the file switcher in the goto panel: the companion factory builds a Switcher from the
 * action context, search supplies the result flow, and resultContent renders results inside a
 * boundary closure along with the plugin scope. The key handler turns Ctrl-held key presses into
 * list navigation, cancel and tab-closing actions. It confirms the selection once Ctrl is no
 * longer held and swallows typed text, because the switcher shows no query field.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.inputHandler
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.backward as backwardKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.core.boundary
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.windowKeyboardInputState

/**
 * backward is a val set by the factory when the instance is created, so it cannot change during
 * the switcher's lifetime.
 */
internal class Switcher(val backward: Boolean) : GotoProvider<SwitcherResult> {
  companion object : GotoProviderFactory<SwitcherResult> {
    override val name: String
      get() = "Switch Files"
    override val plaqueText: String?
      get() = null
    override val trigger: Trigger
      get() = FleetActionIds.ShowSwitcher.id
    override val ReadScope.placeholderText: String
      get() = ""
    /**
     * Text typed for other goto providers is not carried over into the switcher.
     */
    override val reuseQueryFromOtherProviders: Boolean = false

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<SwitcherResult> {
      // If the action context has no backward entry, the switcher defaults to false.
      return Switcher(actionContext.get(backwardKey) ?: false)
    }
  }

  override val showQuery: Boolean
    get() = false

  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<SwitcherResult> {
    return flow(SwitcherSearchClosure2())
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(result: SwitcherResult, options: Map<GotoProviderSearchOption, StateCell<Boolean>>, onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit) {
    val pluginScope = localPluginScope.current
    // The plugin scope can only be read here during composition, so it is captured and passed into
    // the closure together with the result, this provider and the focus target scope.
    boundary(SwitcherResultContentClosure(result, this@Switcher, pluginScope, this))
  }
  @Composable
  fun Modifier.handleEvents(): Modifier {
    return this.inputHandler { event ->
      when (event) {
        is InputEvent.RawKeyboardInput -> {
          val state = event.keyboardInputEvent.windowKeyboardInputState
          val key = event.keyboardInputEvent.key
          val modifiers = KeyboardModifiers.state
          // releasing Ctrl confirms the selected entry
          if (state == ElementState.Released && !modifiers.has(ModifierKey.CONTROL)) {
            performAction(actionContext, CommonTrigger.Confirm)
            return@inputHandler Propagate.STOP
          }
          if (state == ElementState.Pressed && modifiers.has(ModifierKey.CONTROL)) {
            // While Ctrl is held, Tab moves down and Shift+Tab moves up, just like the arrow keys;
            // Escape maps to Cancel and Backspace maps to CloseTab.
            val trigger = when (key) {
              Keys.tab -> if (modifiers.has(ModifierKey.SHIFT)) CommonTrigger.ArrowUp
                else CommonTrigger.ArrowDown
              Keys.down -> CommonTrigger.ArrowDown
              Keys.up -> CommonTrigger.ArrowUp
              Keys.escape -> CommonTrigger.Cancel
              Keys.backspace -> CommonTrigger.CloseTab
              else -> null
            }
            // Ctrl combinations that map to no trigger fall through to CONTINUE, so outer handlers
            // still receive them.
            if (trigger != null) {
              performAction(actionContext, trigger)
              return@inputHandler Propagate.STOP
            }
          }
        }
        is InputEvent.TextEntered -> {
          // Typed text is consumed so it never reaches other handlers while the switcher has no
          // visible query.
          return@inputHandler Propagate.STOP
        }
        else -> {}
      }
      Propagate.CONTINUE
    }
  }
}
