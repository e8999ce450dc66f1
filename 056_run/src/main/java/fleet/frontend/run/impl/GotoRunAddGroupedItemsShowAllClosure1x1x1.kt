/*
 * A parameterless predicate that answers false on every call and holds no state.
 */
package fleet.frontend.run.impl

internal object GotoRunAddGroupedItemsShowAllClosure1x1x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
