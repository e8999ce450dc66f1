/*
 * Reports whether the state cell holds an AltEnterEntity that still exists, reading the cell
 * through the given ReadScope.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.exists

import elnovia.ReadScope
import elnovia.StateCell

internal class ProblemsViewMoreFixesLinkClosure(
    private val altEnterEntityState: StateCell<AltEnterEntity?>,
) : (ReadScope) -> Boolean {
    override fun invoke(readScope: ReadScope): Boolean {
        val entity = readScope.read(altEnterEntityState)
        // A non-null entity may no longer exist, so both checks are needed for true.
        return entity != null && entity.exists()
    }
}
