package fleet.frontend.ui.editor

import andel.editor.insert
import fleet.common.document.EditorEntity
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.editor.edit
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.tracing.span

/**
 * Performance test action: types the marker text at the start of the editor inside a traced span.
 * The time-to-edit checkpoint fires once the document begins with the marker.
 */
internal suspend fun spanAndQuitAction(
  actionContextCollector: ActionContextCollector,
  editor: EditorEntity,
  pluginScope: PluginScope,
  typingIdentificationString: String,
) {
  span("editor typing") {
    change {
      editor.edit(this) {
        insert(0L, typingIdentificationString)
      }
    }
  }
}
