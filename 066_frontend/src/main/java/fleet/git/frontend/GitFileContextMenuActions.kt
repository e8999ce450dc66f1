/*
 * Adds the Git file actions to the files tree context menu.
 */
package fleet.git.frontend

import fleet.frontend.filetree.extension.internal.filesTreeMenuExtension
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerGitFileContextMenuActions() {
  filesTreeMenuExtension(GitFileContextMenuActionsExtender(), 10)
}
