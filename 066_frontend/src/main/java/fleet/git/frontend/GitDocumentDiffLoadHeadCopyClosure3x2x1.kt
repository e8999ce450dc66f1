/*
 * Creates the head-side diff editor for a pair inside a change scope from text and line ending
 * given up front, passing the pair's address and a true flag; it never returns null.
 */
package fleet.git.frontend

import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.createDiffEditorEntity
import fleet.kernel.plugins.PluginScope

internal class GitDocumentDiffLoadHeadCopyClosure3x2x1(
  private val pluginScope: PluginScope,
  private val pair: DiffPair,
  private val text: Text,
  private val lineEnding: LineEnding,
) : (ChangeScope) -> DiffEditorEntity {
  override fun invoke(scope: ChangeScope) =
    scope.createDiffEditorEntity(pluginScope, pair, "head-editor", pair.address, text, lineEnding, true)
}
