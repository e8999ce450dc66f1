package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/** The files of a directory tree: how many, their total size, and how many there are of each asked type. */
@Serializable
data class ProjectReport(val filesCount: Int, val totalFileSize: Long, val filesByType: Map<ReportFileType, Int>)

/** Counts the files of project directories for usage statistics. */
@Rpc
interface ProjectReportApi : RemoteApi<Unit> {
  suspend fun collectReport(root: ProtocolPath, fileTypes: List<ReportFileType>): ProjectReport

  companion object : ApiKey<ProjectReportApi> by ApiKey.build(ProjectReportApiRemoteApiDescriptorImpl)
}

object ProjectReportApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ProjectReportApi> {
  override val apiFqn: String = "fleet.api.ProjectReportApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "collectReport" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("root", RemoteKind.Data(ProtocolPath.serializer())),
                                                        ParameterDescriptor("fileTypes", RemoteKind.Data(ListSerializer(ReportFileType.serializer())))),
                                    RemoteKind.Data(ProjectReport.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun call(impl: ProjectReportApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "collectReport" -> impl.collectReport(args[0] as ProtocolPath, args[1] as List<ReportFileType>)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): ProjectReportApi = object : ProjectReportApi {
    override suspend fun collectReport(root: ProtocolPath, fileTypes: List<ReportFileType>) =
      proxy("collectReport", arrayOf(root, fileTypes)) as ProjectReport
  }
}
