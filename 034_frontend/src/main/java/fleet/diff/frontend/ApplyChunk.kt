/*
 * Copies the text under `fromRange` in a source text over `toRange` in a target editor's document,
 * as one asynchronous change.
 */
package fleet.diff.frontend

import andel.editor.replaceRange
import andel.text.substring
import andel.text.Text
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit
import fleet.kernel.plugins.PluginScope

data class ApplyChunk(
  val fromRange: TextRange,
  val toRange: TextRange,
  val from: Text,
  val to: EditorEntity,
  val cleanup: (ChangeScope.() -> Unit)? = null,
) {
  fun apply(pluginScope: PluginScope) {
    pluginScope.changeAsync {
      to.edit(this) {
        // `toRange` is in the target document and `fromRange` is in `from`, so the two ranges may
        // differ in length.
        document.replaceRange(
          range = toRange,
          replacement = from.substring(fromRange)
        )
      }
      // Any cleanup runs after the edit, inside the same change block.
      cleanup?.invoke(this)
    }
  }
}
