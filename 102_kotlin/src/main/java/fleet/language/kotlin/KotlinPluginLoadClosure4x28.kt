/*
 * A singleton Function0 whose invoke creates a fresh BlockImportFoldings on every call and returns
 * it as FoldableNodeAspect, a cast checked then.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BlockImportFoldings
import fleet.frontend.lang.FoldableNodeAspect

internal object KotlinPluginLoadClosure4x28 : Function0<FoldableNodeAspect> {
    public override fun invoke(): FoldableNodeAspect {
        return BlockImportFoldings() as FoldableNodeAspect;
    }
}
