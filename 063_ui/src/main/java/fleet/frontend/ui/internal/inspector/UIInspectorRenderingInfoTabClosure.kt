/*
 * Draws an inspector tab that lists rendering information and lets the user copy it as text. The
 * info is collected once per composition as groups of key/value pairs. Each pair gets its own row,
 * and a 4dp spacer follows each group. The copy button flattens the same data into text and starts
 * a saga with it.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.frontend.localPluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext
import elnovia.ui.loop.localWindowManager

internal object UIInspectorRenderingInfoTabClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext) {
    with(ctx) {
      // Read during composition so the click handler below can capture them.
      val pluginScope = getCurrent(localPluginScope)
      val wm = getCurrent(localWindowManager)
      val info = collectRenderingInfo()
      Row(modifier = Modifier.fillMaxHeight().padding(8.dp), scrollable = true) {
        Column {
          info.forEach {
            it.forEach { (k, v) ->
              Row(content = UIInspectorRenderingInfoTabClosure1x1x1x1x1(k, v))
            }
            Spacer(Modifier.height(4.dp))
          }
          Spacer(Modifier.height(4.dp))
          Button("Copy To Clipboard") {
            // One "key: value" line per entry, or just the key when there is no value
            val result = info.flatMap { t ->
              t.map { (k, v) -> if (v != null) "$k: $v" else k }
            }.joinToString("\n")
            // The copy runs as a saga in the plugin scope rather than inside the click handler,
            // and its body receives the window manager and the joined text.
            pluginScope.saga(body = UIInspectorRenderingInfoTabClosure1x1x1x2x1(wm, result))
          }
        }
      }
    }
  }
}
