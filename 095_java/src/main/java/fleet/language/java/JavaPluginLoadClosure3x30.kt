/*
 * Each invoke builds a BlockImportFoldings with no arguments, returned as the foldable node
 * aspect.
 */
package fleet.language.java

import fleet.frontend.lang.BlockImportFoldings
import fleet.frontend.lang.FoldableNodeAspect

internal object JavaPluginLoadClosure3x30 : () -> FoldableNodeAspect {
  override fun invoke(): FoldableNodeAspect = BlockImportFoldings()
}
