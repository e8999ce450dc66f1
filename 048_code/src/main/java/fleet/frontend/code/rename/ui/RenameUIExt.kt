package fleet.frontend.code.rename.ui

import fleet.frontend.code.rename.RenameInfoPostline
import fleet.frontend.code.rename.RenameInputFold
import fleet.frontend.foldingRenderer
import fleet.frontend.postlineRenderer
import fleet.kernel.plugins.ContributionScope

/**
 * Registers how a rename session shows in the editor: the input fold over the renamed name and the
 * info postline under it.
 */
fun ContributionScope.renameUIExt() {
  foldingRenderer(RenameInputFold::class, RenameFoldRenderer)
  postlineRenderer(RenameInfoPostline::class, RenamePostlineRenderer)
}
