package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.api.errorOrNull
import fleet.common.fs.fsService
import fleet.frontend.util.ValidationError
import fleet.frontend.util.creatNewFolderError
import kotlinx.coroutines.CoroutineScope

class NewFileWorkspaceTreeItemCancelRenameClosure1x1(
    private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> ValidationError? {
    override suspend fun invoke(scope: CoroutineScope): ValidationError? =
        fsService(fileAddress)?.run {
            // Null means success; a failed directory creation becomes its message. A missing fs
            // service also yields null.
            createDirectoryAll(fileAddress.path).errorOrNull()?.creatNewFolderError()?.let { ValidationError(it) }
        }
}
