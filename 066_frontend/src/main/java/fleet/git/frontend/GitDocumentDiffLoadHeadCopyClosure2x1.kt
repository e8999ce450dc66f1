/*
 * Builds the head-side diff editor for a pair from the VCS head's document and line ending inside
 * a change scope, and returns null when the head has no document.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.diff.frontend.DiffEditorEntity
import fleet.diff.frontend.createDiffEditorEntity
import fleet.kernel.plugins.PluginScope

internal class GitDocumentDiffLoadHeadCopyClosure2x1(
  private val vcsHead: VcsContentEntity,
  private val pluginScope: PluginScope,
  private val pair: DiffPair,
) : (ChangeScope) -> DiffEditorEntity? {
  override fun invoke(scope: ChangeScope) = vcsHead.vcsDocument?.let {
    scope.createDiffEditorEntity(pluginScope, pair, "head-editor", it, vcsHead.vcsLineEnding)
  }
}
