/*
 * Sets up Vim emulation as a plugin: on load it installs the Vim injector and options, attaches a
 * Vim component to each editor, and registers a settings toggle, an input interceptor, an
 * input-method wrapper, a caret-style rule and three status bar widgets. The injector is assigned
 * first because the interceptor and transformers read it each time they run. The input-method and
 * caret hooks check injector.enabler on every call and pass their input through unchanged when
 * emulation is off.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.byEntityType
import com.maddyhome.idea.vim.api.injector
import fleet.common.document.EditorEntity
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
import com.maddyhome.idea.vim.options.helpers.GuiCursorMode
import com.maddyhome.idea.vim.options.helpers.GuiCursorOptionHelper
import com.maddyhome.idea.vim.options.helpers.GuiCursorType
import elnovia.ui.components.editor.CaretRenderers

public class VimPlugin : Plugin<Unit> {

  public companion object : Plugin.Key<Unit>

  /**
   * The companion object is the plugin's key, so VimPlugin itself identifies the plugin.
   */
  override val key: Plugin.Key<Unit> = VimPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    injector = FleetVimInjector()
    initializeOptions()

    // Attach a Vim component to every editor that already exists
    byEntityType(EditorEntity::class).forEach { editorEntity ->
      new(VimEditorComponentEntity::class) {
        editor = editorEntity
        document = editor.document
        // initialize runs only after editor and document are set, so it sees a fully linked
        // entity.
        initialize(this)
      }
    }

    settings {
      setting(vimEmulationEnabled) {
        ui {
          presentableName = "Enable Vim emulation"
          group = SettingsGroups.Global
          renderer { lazyDocument, textMatcher, _ ->
            vimEmulationEnabledView(lazyDocument, textMatcher)
          }
        }
      }
    }
    // Editors created after load get their component through this registration, using the same
    // initialize as the loop above.
    editorComponent(VimEditorComponentEntity::class, ::initialize)
    inputInterceptor { inputEvent, editorModel, editorViewport, fontMetrics ->
      interceptInput(inputEvent, FleetMutableVimEditor(editorModel, editorViewport, fontMetrics))
    }
    inputMethodHandlerTransformer { inputMethodHandler, _ ->
      if (!injector.enabler.isEnabled) return@inputMethodHandlerTransformer inputMethodHandler
      // A null handler stays null; a present one is wrapped so that it is consulted together with
      // the current Vim state.
      inputMethodHandler?.let {
        ModeConditionalInputMethodHandler(injector.vimState, inputMethodHandler)
      }
    }
    caretStyleTransformer { caretStyle, _ ->
      if (!injector.enabler.isEnabled) return@caretStyleTransformer caretStyle
      val vimState = injector.vimState
      // The current mode and the replace-character flag choose a GuiCursorMode, whose option
      // attributes give the cursor shape; for example a VER type becomes the vertical caret
      // renderer.
      val guiCursorMode = GuiCursorMode.fromMode(vimState.mode, vimState.isReplaceCharacter)
      val guiCursorAttributes = GuiCursorOptionHelper.getAttributes(guiCursorMode)
      // Only the renderer changes; blinking is carried over from the incoming style.
      caretStyle.copy(
        blinking = caretStyle.blinking,
        caretRenderer = when (guiCursorAttributes.type) {
          GuiCursorType.BLOCK -> CaretRenderers.Block
          GuiCursorType.HOR -> CaretRenderers.Underline
          GuiCursorType.VER -> CaretRenderers.Vertical
        }.caretRenderer
      )
    }
    // Widgets show on the status bar in registration order: show-command, macro recording, then
    // mode.
    statusBarWidget(ShowCmdWidget())
    statusBarWidget(MacroRecordingWidget())
    statusBarWidget(ModeWidget())
  }
}
