/*
 * Maps each symbol list item to itself, ignoring the context.
 */
package fleet.frontend.code.symbols

import elnovia.ClosureContext

internal object GotoSymbolSymbolListClosure1x1 : (ClosureContext, SymbolItem) -> Any {
    override fun invoke(ctx: ClosureContext, item: SymbolItem): Any = item
}
