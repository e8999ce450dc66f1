/*
 * Suspend callback that runs a kernel change built from the captured uid and file address, using
 * only those captured values and not the offshore context.
 */
package fleet.frontend.ui.layout

import fleet.api.FileAddress
import fleet.kernel.change
import fleet.util.UID
import elnovia.ui.core.OffshoreContext

internal class FileTabHeaderViewFileTabHeaderClosure1x1(private val uid: UID, private val fileAddress: FileAddress) : suspend (OffshoreContext) -> Unit {
    override suspend fun invoke(offshore: OffshoreContext) {
        change(FileTabHeaderViewFileTabHeaderClosure1x1x1(uid, fileAddress))
    }
}
