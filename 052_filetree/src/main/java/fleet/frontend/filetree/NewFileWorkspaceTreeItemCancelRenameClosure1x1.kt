package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.common.fs.fsService
import fleet.frontend.util.ValidationError
import kotlinx.coroutines.CoroutineScope

class NewFileWorkspaceTreeItemCancelRenameClosure1x1(
    private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> ValidationError? {
    override suspend fun invoke(scope: CoroutineScope): ValidationError? =
        fsService(fileAddress)?.run {
            // the result of the directory creation is ignored
            createDirectoryAll(fileAddress.path)
            // Null means success, so a failed directory creation is never reported here; a missing
            // fs service also yields null.
            null
        }
}
