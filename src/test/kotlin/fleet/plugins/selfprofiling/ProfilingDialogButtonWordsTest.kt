package fleet.plugins.selfprofiling

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import java.lang.reflect.Proxy
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertTrue

class ProfilingDialogButtonWordsTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  @Test
  fun `the run and close buttons of the profiling dialog show words beside their icons`() {
    var rowWidth = -1
    var optionsWidth = -1
    var iconOnlyWidth = -1
    SwingUtilities.invokeAndWait {
      val pluginScope = PluginScope(object : Plugin.Key<Unit> {}, EmptyCoroutineContext)
      // The dialog entity is only handed on to the click handlers, which the test does not run.
      val dialog = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ProfilingParametersDialog::class.java)) { _, _, _ -> null }
        as ProfilingParametersDialog
      val startOpts: StateCell<TextInputData> = Var(createTextInputData("event=cpu"))
      val stopOpts: StateCell<TextInputData> = Var(createTextInputData("flamegraph"))
      val scene = ImageComposeScene(2000, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Column {
            context.Row(Modifier.onSizeChanged { rowWidth = it.width },
                        content = ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1(startOpts, pluginScope, dialog, stopOpts))
            context.Column(Modifier.onSizeChanged { optionsWidth = it.width },
                           content = ProfilingParametersDialogRenderProfilingParametersDialogClosure1x1x1(startOpts, pluginScope, dialog, stopOpts))
            context.Row { GhostButton(icon = IconKeys.run, modifier = Modifier.onSizeChanged { iconOnlyWidth = it.width }) {} }
          }
        }
      }
      scene.render()
      scene.close()
    }
    // The row holds the options, 12 + 4 of spacing and the two buttons (density 1).
    val buttonsWidth = rowWidth - optionsWidth - 16
    assertTrue(iconOnlyWidth > 0 && buttonsWidth > 2 * iconOnlyWidth + 40, "buttons $buttonsWidth, an icon-only one $iconOnlyWidth")
  }
}
