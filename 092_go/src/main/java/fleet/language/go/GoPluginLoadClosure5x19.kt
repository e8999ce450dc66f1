/*
 * Creates a fresh BlockImportFoldings as the foldable node aspect per call.
 */
package fleet.language.go

import fleet.frontend.lang.BlockImportFoldings
import fleet.frontend.lang.FoldableNodeAspect

object GoPluginLoadClosure5x19 : () -> FoldableNodeAspect by {
  BlockImportFoldings()
}
