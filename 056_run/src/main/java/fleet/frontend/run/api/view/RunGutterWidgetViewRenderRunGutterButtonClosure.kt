/*
 * Suspending task that finds or creates the run configuration for one document offset and stores
 * it in a Compose state the button reads.
 */
package fleet.frontend.run.api.view

import androidx.compose.runtime.MutableState
import fleet.common.document.DocumentEntity
import fleet.common.document.SourcePosition
import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.getOrCreateConfigurationForDocument
import fleet.kernel.withEntities
import fleet.protocol.run.TaskDescriptor
import kotlinx.coroutines.CoroutineScope

/**
 * offset is a position within document, captured when the closure is built.
 */
internal class RunGutterWidgetViewRenderRunGutterButtonClosure(
  private val document: DocumentEntity,
  private val offset: Long,
  private val taskDescriptor: TaskDescriptor,
  private val runConfigState: MutableState<RunConfigEntity?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The lookup runs inside withEntities on the document, and its result replaces whatever
    // configuration the state held.
    withEntities(document) {
      // Resolves the configuration for the clicked position and stores it in the button's state
      runConfigState.value = getOrCreateConfigurationForDocument(
        taskDescriptor,
        document,
        SourcePosition(document) { offset },
      )
    }
  }
}
