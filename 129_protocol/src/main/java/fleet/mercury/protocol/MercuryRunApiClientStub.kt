/*
 * Implements MercuryRunApi by turning every call into one call of the supplied suspend handler.
 * The handler receives the method name as a string and the arguments packed into an array in
 * parameter order. Its result is cast to the method's declared return type, or dropped for methods
 * returning Unit, so the handler alone decides how each call is carried out and answered.
 */
package fleet.mercury.protocol

/**
 * For each method name, the handler must return a value of that method's return type. The stub
 * keeps no state of its own and adds no checks beyond the casts.
 */
public class MercuryRunApiClientStub(val invocationHandler: suspend (methodName: kotlin.String, arguments: Array<kotlin.Any?>) -> kotlin.Any?) : MercuryRunApi {
  /**
   * Because of type erasure, this cast only checks that the result is a Deferred. A wrong element
   * type shows up later, when the awaited value is used.
   */
  override suspend fun checkRunTaskEnvironmentStatus(requestor: fleet.mercury.protocol.RequestorId, projectRootId: fleet.api.ProjectRootId, task: fleet.protocol.run.RunTask): kotlinx.coroutines.Deferred<fleet.mercury.protocol.RunTaskEnvironmentStatus> = invocationHandler("checkRunTaskEnvironmentStatus", arrayOf(requestor, projectRootId, task)) as kotlinx.coroutines.Deferred<fleet.mercury.protocol.RunTaskEnvironmentStatus>
  /**
   * If the handler returns null or a non-Boolean value, this cast throws instead of returning.
   */
  override suspend fun isRunScheduled(projectRootId: fleet.api.ProjectRootId, task: fleet.protocol.run.RunTask): kotlin.Boolean = invocationHandler("isRunScheduled", arrayOf(projectRootId, task)) as kotlin.Boolean
  /**
   * Indices are 0-based: debugConfig is at index 3 and may be null. The four channels are handed
   * over as they are, at indices 4 to 7.
   */
  override suspend fun runConfiguration(requestor: fleet.mercury.protocol.RequestorId, projectRootId: fleet.api.ProjectRootId, compatible: fleet.mercury.protocol.RunTaskEnvironmentStatus.Compatible, debugConfig: fleet.mercury.protocol.MercuryDebugConfiguration?, stdin: kotlinx.coroutines.channels.ReceiveChannel<fleet.rpc.core.Blob>, control: kotlinx.coroutines.channels.ReceiveChannel<fleet.api.ProcessCommand>, stdout: kotlinx.coroutines.channels.SendChannel<fleet.rpc.core.Blob>, stderr: kotlinx.coroutines.channels.SendChannel<fleet.rpc.core.Blob>): kotlinx.coroutines.Deferred<fleet.api.RpcResult<fleet.api.SpawnedProcess, fleet.api.IOError>> = invocationHandler("runConfiguration", arrayOf(requestor, projectRootId, compatible, debugConfig, stdin, control, stdout, stderr)) as kotlinx.coroutines.Deferred<fleet.api.RpcResult<fleet.api.SpawnedProcess, fleet.api.IOError>>
  /**
   * The handler's return value is ignored, and the call completes once the handler returns.
   */
  override suspend fun syncConfigurations(projectRootId: fleet.api.ProjectRootId, tasks: kotlin.collections.List<fleet.protocol.run.RunTask>, deleteOrphaned: kotlin.Boolean) { invocationHandler("syncConfigurations", arrayOf(projectRootId, tasks, deleteOrphaned)) }
  override suspend fun deleteConfiguration(projectRootId: fleet.api.ProjectRootId, name: kotlin.String) { invocationHandler("deleteConfiguration", arrayOf(projectRootId, name)) }
  override suspend fun getExecutionTargetsDialogFlow(requestor: fleet.mercury.protocol.RequestorId): kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.ConfirmationDialog> = invocationHandler("getExecutionTargetsDialogFlow", arrayOf(requestor)) as kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.ConfirmationDialog>
  override suspend fun getGenericDialogFlow(requestor: fleet.mercury.protocol.RequestorId): kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.MercuryDialog> = invocationHandler("getGenericDialogFlow", arrayOf(requestor)) as kotlinx.coroutines.flow.Flow<fleet.mercury.protocol.MercuryDialog>
  override suspend fun isTargetAllowedToRunTask(requestor: fleet.mercury.protocol.RequestorId, projectRootId: fleet.api.ProjectRootId, runTask: fleet.protocol.run.RunTask, destinationIds: kotlin.collections.Set<kotlin.String>, debug: kotlin.Boolean): kotlinx.coroutines.Deferred<kotlin.Boolean> = invocationHandler("isTargetAllowedToRunTask", arrayOf(requestor, projectRootId, runTask, destinationIds, debug)) as kotlinx.coroutines.Deferred<kotlin.Boolean>
  override suspend fun isConfigurationRunnable(projectRootId: fleet.api.ProjectRootId, name: kotlin.String): kotlinx.coroutines.flow.Flow<kotlin.Boolean> = invocationHandler("isConfigurationRunnable", arrayOf(projectRootId, name)) as kotlinx.coroutines.flow.Flow<kotlin.Boolean>
  /**
   * With no parameters, the handler receives an empty array.
   */
  override suspend fun getSyncNotificationsChannel(): kotlinx.coroutines.channels.ReceiveChannel<kotlin.Unit> = invocationHandler("getSyncNotificationsChannel", arrayOf()) as kotlinx.coroutines.channels.ReceiveChannel<kotlin.Unit>
  /**
   * String is non-nullable, so a null result from the handler makes this cast throw.
   */
  override suspend fun getRunConfigurationInTests(projectRootId: fleet.api.ProjectRootId, name: kotlin.String): kotlin.String = invocationHandler("getRunConfigurationInTests", arrayOf(projectRootId, name)) as kotlin.String
}
