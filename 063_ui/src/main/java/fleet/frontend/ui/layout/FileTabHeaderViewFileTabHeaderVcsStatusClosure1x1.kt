/*
 * Callback that returns the captured address's VCS status, falling back to VcsStatus.Unchanged
 * whenever vcsStatus yields null.
 */
package fleet.frontend.ui.layout

import fleet.api.FileAddress
import fleet.frontend.VcsStatus
import fleet.frontend.vcsStatus
import elnovia.ElnoviaContext

internal class FileTabHeaderViewFileTabHeaderVcsStatusClosure1x1(private val fileAddress: FileAddress) : (ElnoviaContext) -> VcsStatus{
    override fun invoke(memo: ElnoviaContext): VcsStatus {
        return fileAddress.vcsStatus ?: VcsStatus.Unchanged
    }
}
