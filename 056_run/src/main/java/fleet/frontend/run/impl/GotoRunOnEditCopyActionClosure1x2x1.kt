package fleet.frontend.run.impl

import andel.text.charSequence
import fleet.common.document.DocumentEntity
import fleet.kernel.waitFor
import fleet.protocol.run.RunTask
import kotlinx.coroutines.CoroutineScope

internal class GotoRunOnEditCopyActionClosure1x2x1(
    private val document: DocumentEntity,
    private val uniqueRunTask: RunTask,
) : suspend (CoroutineScope) -> Unit {

    // Waits until the document text contains the title of the copied run task
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the text holds the title; if the title never appears, this never returns.
        waitFor { document.text.view().charSequence().contains(uniqueRunTask.title) }
    }
}
