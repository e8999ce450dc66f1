/*
 * Client-side form of the indexing-status API. Each method forwards its name and its arguments,
 * packed into an array, to the supplied invocation handler, then casts the handler's result to the
 * declared return type. The name strings must match the ones the descriptor object dispatches on,
 * since that object builds this stub from its proxy function.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.ProjectRootId
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["NOTHING_TO_INLINE", "RedundantVisibilityModifier", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "USELESS_CAST", "UnnecessaryVariable", "LocalVariableName", "RedundantSuspendModifier", "FunctionName", "PropertyName"])
public class BackendIndexingStatusApiClientStub(
  public val invocationHandler: suspend (String, Array<out Any?>) -> Any?,
) : BackendIndexingStatusApi {
  public override suspend fun setIndexingStatus(projectId: ProjectRootId): Unit = invocationHandler("setIndexingStatus", arrayOf(projectId)) as Unit

  public override suspend fun clearIndexingStatus(projectId: ProjectRootId): Unit = invocationHandler("clearIndexingStatus", arrayOf(projectId)) as Unit

  public override suspend
      /**
       * The call takes no arguments, so an empty array is sent. A result that is not a Flow fails
       * the cast here, while a wrong set element type is only caught once items are read.
       */
      fun subscribeForProjectsWithExplicitlySetIndexingStatus(): Flow<Set<ProjectRootId>> = invocationHandler("subscribeForProjectsWithExplicitlySetIndexingStatus", emptyArray<Any?>()) as Flow<Set<ProjectRootId>>

  public override suspend
      fun reportBatchChangeStarted(projectId: ProjectRootId): Unit = invocationHandler("reportBatchChangeStarted", arrayOf(projectId)) as Unit

  public override suspend
      fun reportBatchChangeFinished(projectId: ProjectRootId): Unit = invocationHandler("reportBatchChangeFinished", arrayOf(projectId)) as Unit
}
