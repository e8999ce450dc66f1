package fleet.workspace.python.toolchain

import fleet.api.ExecApi
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.LocalExecApi
import fleet.api.LocalFsApi
import fleet.api.Os
import fleet.api.OsAwareEnvironment
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class PathInterpreterTest {
  @Test
  fun `a python run with no bound interpreter finds the python3 of its host's PATH, and none on an empty PATH`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val bin = Files.createTempDirectory("bin")
      val python3 = bin.resolve("python3")
      Files.writeString(python3, "#!/bin/sh\necho Python 3.12.1\n")
      python3.toFile().setExecutable(true)
      val host = host()
      path = bin
      assertEquals(python3.toString(), discoverPathInterpreter(host)?.fileAddress?.path?.joinToString())
      path = Files.createTempDirectory("empty")
      assertNull(discoverPathInterpreter(host))
      coroutineContext.cancelChildren()
    }

  private var path: Path? = null

  // A host whose file system and processes are served as the in-process file-system daemon serves them, its PATH [path].
  private suspend fun CoroutineScope.host(): Host {
    val hostId = HostId(UID.random())
    val exec = object : ExecApi by LocalExecApi() {
      override suspend fun getEnvironmentInternal() = OsAwareEnvironment(Os.Linux, mapOf("PATH" to path.toString()))
    }
    val scope = this
    return change {
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "fsd"
        it[ServiceProvider2.ProviderIdAttr] = ProviderId(UID.random())
        it[ServiceProvider2.EndpointAttr] = new(TopologyEndpointEntity) { e ->
          e[TopologyEndpointEntity.routeAttr] = UID.random()
          e[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          e[TopologyEndpointEntity.runningOnHostIdAttr] = hostId
          e[TopologyEndpointEntity.presentableNameAttr] = "fsd"
        }
        it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), hostId))
      }
      val fsInfo = Json.encodeToJsonElement(FsInfo.serializer(), FsInfo(Os.Linux, listOf(Root.Unix)))
      for ((descriptor, impl, meta) in listOf(Triple(FsApiRemoteApiDescriptorImpl, LocalFsApi(servingHost = hostId), fsInfo),
                                              Triple(ExecApiRemoteApiDescriptorImpl, exec, JsonObject(emptyMap())))) {
        val fqn = ApiFqn(descriptor.apiFqn)
        val service = new(ServiceEntity2) {
          it[ServiceEntity2.ProviderAttr] = provider
          it[ServiceEntity2.InstanceIdAttr] = InstanceId(UID.random().toString())
          it[ServiceEntity2.ApiFqnAttr] = fqn
          it[ServiceEntity2.MetaJsonAttr] = meta
          it[ServiceEntity2.Provider2apiFqnIndexAttr] = provider.providerId to fqn
        }
        @Suppress("UNCHECKED_CAST")
        new(ImplementationContainer) {
          it[ImplementationContainer.ServiceAttr] = service
          it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl as RemoteApi<Any>, descriptor as RemoteApiDescriptor<RemoteApi<Any>>, scope)
        }
      }
      // the version of an interpreter is asked through the host of its address
      for ((contract, instance) in listOf(Host to Host(provider), Filesystem to Filesystem(provider))) {
        new(ContractMatch) {
          it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { e -> e[ContractIndexEntry.contractAttr] = contract }
          it[ContractMatch.providerAttr] = provider
          it[ContractMatch.instanceAttr] = instance
        }
      }
      Host(provider)
    }
  }
}
