/*
 * A callback that, inside an asynchronous plugin-scope change, clears the fetch result of a
 * directory entry.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.kernel.plugins.PluginScope

class FileWorkspaceTreeItemImplRenderClosure1x2x3x1x1(
  private val pluginScope: PluginScope,
  private val entry: FSEntry,
) : () -> Unit {
  override fun invoke() {
    pluginScope.changeAsync {
      (entry.takeIfExists() as FSDirectory?)?.fetchResult = null
    }
  }
}
