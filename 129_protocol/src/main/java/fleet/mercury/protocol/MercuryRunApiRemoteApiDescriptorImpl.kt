/*
 * Describes the MercuryRunApi interface to an RPC layer by listing, per method name, how each
 * parameter and result crosses the wire, dispatching incoming calls by name to a real
 * implementation, and building a client stub around a proxy function. getSignature and call must
 * agree on the same names and on argument order, because args arrive as a positional array whose
 * index i matches the i-th ParameterDescriptor. Both tables list the same eleven method names, and
 * an unknown name in either raises an error that includes apiFqn.
 */
package fleet.mercury.protocol

import fleet.api.IOError
import fleet.api.ProcessCommand
import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.protocol.run.RunTask
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Single shared descriptor for MercuryRunApi; adding or changing a method means editing
 * getSignature, call and the client stub together, since none of them checks the others.
 */
object MercuryRunApiRemoteApiDescriptorImpl : RemoteApiDescriptor<MercuryRunApi> {
  /**
   * Builds a new RpcSignature on each call. Plain values use RemoteKind.Data with a serializer,
   * and `.nullable` allows null, as for debugConfig and the result of getRunConfigurationInTests.
   * Streams and async results use Flow, ReceiveChannel, SendChannel or Deferred, all marked not
   * shared or not durable. For example, runConfiguration takes eight parameters: four data values,
   * then stdin and control as channels the implementation receives from, and stdout and stderr as
   * channels it sends to. It returns a Deferred RpcResult that holds either a SpawnedProcess or an
   * IOError.
   */
  override fun getSignature(methodName: String): RpcSignature {
    // Matching is on the exact, case-sensitive string. Any other name falls to error(), which
    // throws IllegalStateException.
    return when(methodName) {
      "isConfigurationRunnable" -> RpcSignature(
        name = "isConfigurationRunnable",
        parameters = arrayOf(
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
          ParameterDescriptor("name", RemoteKind.Data(String.serializer()))
        ),
        returnType = RemoteKind.Flow(RemoteKind.Data(Boolean.serializer()), returnFlowIsShared = false)
      )

      "getGenericDialogFlow" -> RpcSignature(
        name = "getGenericDialogFlow",
        parameters = arrayOf(
          ParameterDescriptor("requestor", RemoteKind.Data(RequestorId.serializer())),
        ),
        returnType = RemoteKind.Flow(RemoteKind.Data(MercuryDialog.serializer()), returnFlowIsShared = false)
      )

      "getRunConfigurationInTests" -> RpcSignature(
        name = "getRunConfigurationInTests",
        parameters = arrayOf(
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
          ParameterDescriptor("name", RemoteKind.Data(String.serializer()))
        ),
        returnType = RemoteKind.Data(String.serializer().nullable)
      )

      "isTargetAllowedToRunTask" -> RpcSignature(
        name = "isTargetAllowedToRunTask",
        parameters = arrayOf(
          ParameterDescriptor("requestor", RemoteKind.Data(RequestorId.serializer())),
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
          ParameterDescriptor("runTask", RemoteKind.Data(RunTask.serializer())),
          ParameterDescriptor("destinationIds", RemoteKind.Data(SetSerializer(String.serializer()))),
          ParameterDescriptor("debug", RemoteKind.Data(Boolean.serializer()))
        ),
        returnType = RemoteKind.Deferred(RemoteKind.Data(Boolean.serializer()), returnsDurableDeferred = false)
      )

      "isRunScheduled" -> RpcSignature(
        name = "isRunScheduled",
        parameters = arrayOf(
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
          ParameterDescriptor("task", RemoteKind.Data(RunTask.serializer()))
        ),
        returnType = RemoteKind.Data(Boolean.serializer())
      )

      "syncConfigurations" -> RpcSignature(
        name = "syncConfigurations",
        parameters = arrayOf(
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
          ParameterDescriptor("tasks", RemoteKind.Data(ListSerializer(RunTask.serializer()))),
          ParameterDescriptor("deleteOrphaned", RemoteKind.Data(Boolean.serializer()))
        ),
        returnType = RemoteKind.Data(Unit.serializer())
      )

      "getSyncNotificationsChannel" -> RpcSignature(
        name = "getSyncNotificationsChannel",
        parameters = arrayOf(),
        returnType = RemoteKind.ReceiveChannel(RemoteKind.Data(Unit.serializer()), isShared = false)
      )

      "runConfiguration" -> RpcSignature(
        name = "runConfiguration",
        parameters = arrayOf(
          ParameterDescriptor("requestor", RemoteKind.Data(RequestorId.serializer())),
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
          ParameterDescriptor("compatible", RemoteKind.Data(RunTaskEnvironmentStatus.Compatible.serializer())),
          ParameterDescriptor("debugConfig", RemoteKind.Data(MercuryDebugConfiguration.serializer().nullable)),
          ParameterDescriptor("stdin", RemoteKind.ReceiveChannel(RemoteKind.Data(Blob.serializer()), isShared = false)),
          ParameterDescriptor("control", RemoteKind.ReceiveChannel(RemoteKind.Data(ProcessCommand.serializer()), isShared = false)),
          ParameterDescriptor("stdout", RemoteKind.SendChannel(RemoteKind.Data(Blob.serializer()), isShared = false)),
          ParameterDescriptor("stderr", RemoteKind.SendChannel(RemoteKind.Data(Blob.serializer()), isShared = false))
        ),
        returnType = RemoteKind.Deferred(RemoteKind.Data(RpcResult.serializer(SpawnedProcess.serializer(), IOError.serializer())), returnsDurableDeferred = false)
      )

      "checkRunTaskEnvironmentStatus" -> RpcSignature(
        name = "checkRunTaskEnvironmentStatus",
        parameters = arrayOf(
          ParameterDescriptor("requestor", RemoteKind.Data(RequestorId.serializer())),
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
          ParameterDescriptor("task", RemoteKind.Data(RunTask.serializer()))
        ),
        returnType = RemoteKind.Deferred(RemoteKind.Data(RunTaskEnvironmentStatus.serializer()), returnsDurableDeferred = false)
      )

      "deleteConfiguration" -> RpcSignature(
        name = "deleteConfiguration",
        parameters = arrayOf(
          ParameterDescriptor("projectRootId", RemoteKind.Data(ProjectRootId.serializer())),
          ParameterDescriptor("name", RemoteKind.Data(String.serializer()))
        ),
        returnType = RemoteKind.Data(Unit.serializer())
      )

      "getExecutionTargetsDialogFlow" -> RpcSignature(
        name = "getExecutionTargetsDialogFlow",
        parameters = arrayOf(
          ParameterDescriptor("requestor", RemoteKind.Data(RequestorId.serializer())),
        ),
        returnType = RemoteKind.Flow(RemoteKind.Data(ConfirmationDialog.serializer()), returnFlowIsShared = false)
      )

      else -> error("${apiFqn} does not have method $methodName")
    }
  }

  /**
   * Read from the Java class name of MercuryRunApi each time it is accessed; it is used in the
   * error messages for unknown method names.
   */
  override val apiFqn: String get() = MercuryRunApi::class.java.name

  /**
   * Dispatches one incoming call to impl and returns its result as Any?, which is Unit for the
   * methods declared to return Unit data. Each argument is cast by position. An array that is too
   * short throws ArrayIndexOutOfBoundsException, and a wrong value type throws ClassCastException.
   * Generic casts such as Set<String>, List<RunTask> or ReceiveChannel<Blob> check only the outer
   * type at runtime, so a wrong element type surfaces later, where an element is used.
   */
  override suspend fun call(impl: MercuryRunApi, methodName:  String, args: Array<Any?>): Any? {
    // Indexes follow the parameter order given in getSignature. For example,
    // isTargetAllowedToRunTask reads requestor at 0, projectRootId at 1, runTask at 2,
    // destinationIds at 3 and debug at 4. getSyncNotificationsChannel reads no arguments at all.
    return when(methodName) {
      "isConfigurationRunnable" -> impl.isConfigurationRunnable(
        projectRootId = args[0] as ProjectRootId,
        name = args[1] as String
      )

      "getGenericDialogFlow" -> impl.getGenericDialogFlow(
        requestor = args[0] as RequestorId
      )

      "getRunConfigurationInTests" -> impl.getRunConfigurationInTests(
        projectRootId = args[0] as ProjectRootId,
        name = args[1] as String
      )

      "isTargetAllowedToRunTask" -> impl.isTargetAllowedToRunTask(
        requestor = args[0] as RequestorId,
        projectRootId = args[1] as ProjectRootId,
        runTask = args[2] as RunTask,
        destinationIds = args[3] as Set<String>,
        debug = args[4] as Boolean
      )

      "isRunScheduled" -> impl.isRunScheduled(
        projectRootId = args[0] as ProjectRootId,
        task = args[1] as RunTask
      )

      "syncConfigurations" -> impl.syncConfigurations(
        projectRootId = args[0] as ProjectRootId,
        tasks = args[1] as List<RunTask>,
        deleteOrphaned = args[2] as Boolean
      )

      "getSyncNotificationsChannel" -> impl.getSyncNotificationsChannel(
      )

      "runConfiguration" -> impl.runConfiguration(
        requestor = args[0] as RequestorId,
        projectRootId = args[1] as ProjectRootId,
        compatible = args[2] as RunTaskEnvironmentStatus.Compatible,
        debugConfig = args[3] as MercuryDebugConfiguration?,
        stdin = args[4] as ReceiveChannel<Blob>,
        control = args[5] as ReceiveChannel<ProcessCommand>,
        stdout = args[6] as SendChannel<Blob>,
        stderr = args[7] as SendChannel<Blob>
      )

      "checkRunTaskEnvironmentStatus" -> impl.checkRunTaskEnvironmentStatus(
        requestor = args[0] as RequestorId,
        projectRootId = args[1] as ProjectRootId,
        task = args[2] as RunTask
      )

      "deleteConfiguration" -> impl.deleteConfiguration(
        projectRootId = args[0] as ProjectRootId,
        name = args[1] as String
      )

      "getExecutionTargetsDialogFlow" -> impl.getExecutionTargetsDialogFlow(
        requestor = args[0] as RequestorId
      )

      else -> error("${apiFqn} does not have method $methodName")
    }
  }

  /**
   * Returns a MercuryRunApiClientStub built from proxy, a suspend function that takes the method
   * name and the positional argument array, the same shape that call receives on the other side.
   */
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): MercuryRunApi = MercuryRunApiClientStub(proxy)
}
