/*
 * Renders a plugin's header into a column: a large title, then one row of secondary facts, a
 * documentation link and tag buttons. The class serves as the column's composable content lambda,
 * and invoke reads the plugin data captured at construction each time it composes. Each optional
 * item is shown only when its source value is non-null.
 */
package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.bundles.PluginVersion
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.util.formatFileSize
import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.ui.text.Link

internal class PluginViewHeaderClosure1x1(
  private val lastUpdateInfo: PluginUpdateInfo?,
  private val basicPluginInfo: BasicPluginInfo,
  private val lastUpdate: PluginUpdate?,
  private val currentVersion: PluginVersion?
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      // The title prefers the update info's presentable name and falls back to the basic plugin
      // name.
      UiText(lastUpdateInfo?.presentableName ?: basicPluginInfo.name, style = TextStyleKeys.header1)
      Spacer(Modifier.height(8.dp))
      Row(verticalAlignment = Alignment.CenterVertically) {
        if (lastUpdate != null) {
          // The same null check governs the size shown later, so version and size appear together
          // or not at all.
          secondaryUiText("v${lastUpdate.version}")
          Spacer(Modifier.width(12.dp))
        }
        basicPluginInfo.rating?.let {
          // A rating of 4.5 renders as a star followed by "4.50".
          secondaryUiText("\u2606${"%.2f".format(it)}")
          Spacer(Modifier.width(12.dp))
        }
        secondaryUiText(basicPluginInfo.author)
        Spacer(Modifier.width(12.dp))
        currentVersion?.let {
          // This is independent of the latest update's version, so both versions can appear side
          // by side.
          secondaryUiText("v${it.presentableText}")
          Spacer(Modifier.width(12.dp))
        }
        basicPluginInfo.docUrl?.let { docUrl ->
          Link(text = "Documentation", onClick = PluginViewHeaderClosure1x1x1x4x1(docUrl))
          Spacer(Modifier.width(12.dp))
        }
        if (lastUpdate != null) {
          secondaryUiText(lastUpdate.size.formatFileSize())
          Spacer(Modifier.width(12.dp))
        }
        basicPluginInfo.tags?.forEach {
          // keyed by the tag so each tag button keeps its own scope
          (this as ElnoviaContext).scope(it) {
            // Every tag button receives the same handler object, which is not given the tag text.
            Button(text = it, onClick = PluginViewHeaderClosure1x1x1x6x1)
            Spacer(Modifier.width(8.dp))
          }
        }
      }
    }
  }
}
