/*
 * Sets up Vim emulation when the plugin loads by assigning the global injector, initializing
 * options and adding a global setting that toggles emulation. It then adds editor hooks: every
 * input event goes to interceptInput through a mutable editor wrapper, and the input method
 * handler and caret style change only while injector.enabler reports emulation as enabled. The
 * hooks read injector each time they run, so the injector assignment comes first. Three status bar
 * widgets are registered last.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.options.helpers.GuiCursorMode
import com.maddyhome.idea.vim.options.helpers.GuiCursorOptionHelper
import com.maddyhome.idea.vim.options.helpers.GuiCursorType
import fleet.frontend.editor.caretStyleTransformer
import fleet.frontend.editor.editorComponent
import fleet.frontend.editor.inputInterceptor
import fleet.frontend.editor.inputMethodHandlerTransformer
import fleet.frontend.editor.statusBarWidget
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.vim.frontend.ui.MacroRecordingWidget
import fleet.plugins.vim.frontend.ui.ModeWidget
import fleet.plugins.vim.frontend.ui.ShowCmdWidget
import elnovia.ui.components.editor.CaretRenderers

class VimPlugin : Plugin<Unit> {
  override val key get() = Companion

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    /**
     * Assigned before initializeOptions and before any hook can run, because the hooks read
     * injector.enabler and injector.vimState.
     */
    injector = FleetVimInjector()
    initializeOptions()
    settings {
      setting(vimEmulationEnabled) {
        ui {
          presentableName = "Enable Vim emulation"
          group = SettingsGroups.global
          renderer { settings, filter, _ ->
            vimEmulationEnabledView(settings, filter)
          }
        }
      }
    }
    editorComponent(VimEditorComponentEntity) { target, editor -> target.initialize(editor) }

    inputInterceptor { inputEvent, editorModel, editorViewport, monospacedFontMetrics ->
      interceptInput(inputEvent, FleetMutableVimEditor(editorModel, editorViewport, monospacedFontMetrics))
    }

    /**
     * When emulation is on, a null handler stays null; a non-null one is wrapped so it can check
     * the Vim state machine's mode.
     */
    inputMethodHandlerTransformer { inputMethodHandler, _ ->
      if (!injector.enabler.isEnabled) inputMethodHandler
      else inputMethodHandler?.let {
        ModeConditionalInputMethodHandler(
          fleetVimStateMachine = injector.vimState,
          delegateInputMethodHandler = it)
      }
    }

    /**
     * The cursor shape comes from the current mode and replace-character state each time this
     * runs; for example, a mode whose gui-cursor type is HOR gets the underline renderer. Blinking
     * is carried over unchanged.
     */
    caretStyleTransformer { caretStyle, _ ->
      if (!injector.enabler.isEnabled) caretStyle
      else caretStyle.copy(
        blinking = caretStyle.blinking,
        caretRenderer = injector.vimState.let { state ->
          val modeAttributes = GuiCursorOptionHelper.getAttributes(GuiCursorMode.fromMode(state.mode, state.isReplaceCharacter()))
          when (modeAttributes.type) {
            GuiCursorType.BLOCK -> CaretRenderers.Block
            GuiCursorType.HOR -> CaretRenderers.Underline
            GuiCursorType.VER -> CaretRenderers.Vertical
          }.caretRenderer
        }
        )
    }

    statusBarWidget(ShowCmdWidget())
    statusBarWidget(MacroRecordingWidget())
    statusBarWidget(ModeWidget())
  }
}
