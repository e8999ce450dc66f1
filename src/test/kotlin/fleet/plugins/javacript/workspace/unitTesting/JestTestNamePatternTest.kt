package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.ExecApi
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.LocalExecApi
import fleet.api.LocalFsApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.project.ProjectMetaEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeType
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.plugins.javascript.common.JestTestNodeRunTaskResolver
import fleet.plugins.javascript.common.JsTestEventPayload
import fleet.plugins.javascript.common.VitestNodeRunTaskResolver
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KEY
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.UID
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.test.addMetadata
import fleet.workspace.run.api.test.createTestTree
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement

class JestTestNamePatternTest {
  // A rerun of "math adds" also ran "math adds twice", and jest got a stray path "$": the first commit's
  // JestCommandLauncher put the pattern's closing "$" after the option, as an argument of its own.
  @Test
  fun `a test's names go to jest as one anchored name pattern`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val args = jestArguments { dir -> listOf(RunTask("adds", JestTask.TYPE, dir, Json.encodeToJsonElement(JestTask("js/calc.test.js", listOf("math", "adds"))))) }
    assertEquals("--testNamePattern=^math adds\$", args.single().last())
  }

  // Rerun Selected Tests on a describe row ran no test: the first commit's JestTestNodeRunTaskResolver gave the
  // describe's names as a test's, which the launcher anchors at both ends ("^math$"), while jest joins a describe's
  // name and its tests' names with spaces into their full names.
  @Test
  fun `a describe row's rerun runs the tests of that describe`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val args = jestArguments { dir ->
      val file = RunTask("calc.test.js", JestTask.TYPE, dir, Json.encodeToJsonElement(JestTask("js/calc.test.js")))
      val math = change {
        shared {
          createTestTree(TestNodeType.OTHER, RunNodeEntity("calc.test.js"), file) {
            addChild(LocalTestId("math"), TestNodeType.TEST_SUITE) {
              it.title = "math"
              it.addMetadata(JsTestEventPayload(listOf("math"), "js/calc.test.js", dir.hostId, null))
            }
          }.root.childNodes.single()
        }
      }
      JestTestNodeRunTaskResolver.findTestRunTasks(file, setOf(math), null).keys.toList()
    }
    assertEquals("--testNamePattern=^math ", args.single().last())
  }

  // Rerun Selected Tests of vitest's test row "math adds" ran "math adds twice" too: the first commit's
  // VitestCommandLauncher did not anchor the names it joins, so a describe row's ("math") ran every test whose full
  // name holds "math".
  @Test
  fun `a vitest test row's rerun runs that test alone and a describe row's the tests of that describe`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
    val args = jestArguments(VitestCommandLauncher(0)) { dir ->
      val file = RunTask("calc.test.js", VitestTask.TYPE, dir, Json.encodeToJsonElement(VitestTask("js/calc.test.js")))
      val math = change {
        shared {
          createTestTree(TestNodeType.OTHER, RunNodeEntity("calc.test.js"), file) {
            addChild(LocalTestId("math"), TestNodeType.TEST_SUITE) {
              it.title = "math"
              it.addMetadata(JsTestEventPayload(listOf("math"), "js/calc.test.js", dir.hostId, null))
              it.addChild(LocalTestId("math.adds"), TestNodeType.TEST_CASE) { adds ->
                adds.title = "adds"
                adds.addMetadata(JsTestEventPayload(listOf("math", "adds"), "js/calc.test.js", dir.hostId, null))
              }
            }
          }.root.childNodes.single()
        }
      }
      listOf(math, math.childNodes.single()).map { VitestNodeRunTaskResolver.findTestRunTasks(file, setOf(it), null).keys.single() }
    }
    assertEquals(listOf("--testNamePattern=^math ", "--testNamePattern=^math adds\$"), args.map { it.last() })
  }

  // The arguments that node gets when the first commit's JestCommandLauncher (or [launcher]) launches each task that
  // [task] makes of a workspace folder: a host with its file system and processes, the node toolchain set for it,
  // node_modules/jest/bin/jest.js, node_modules/vitest/dist/cli.js and a node that writes its arguments.
  private suspend fun jestArguments(launcher: RunTaskLauncher = JestCommandLauncher(0),
                                    task: suspend (FileAddress) -> List<RunTask>): List<List<String>> {
    val scope = CoroutineScope(currentCoroutineContext() + Job())
    loadPlugins(scope, listOf(JSWorkspacePlugin()))
    val hostId = HostId(UID.random())
    val ws = Files.createTempDirectory("ws")
    Files.createDirectories(ws.resolve("node_modules/jest/bin"))
    Files.writeString(ws.resolve("node_modules/jest/bin/jest.js"), "")
    Files.createDirectories(ws.resolve("node_modules/vitest/dist"))
    Files.writeString(ws.resolve("node_modules/vitest/dist/cli.js"), "")
    // the node of the test writes the arguments it is given, one a line
    val node = ws.resolve("node")
    Files.writeString(node, "#!/bin/sh\nprintf '%s\\n' \"\$@\" > \"\$0.args\"\n")
    node.toFile().setExecutable(true)
    change {
      val endpoint = new(TopologyEndpointEntity) {
        it[TopologyEndpointEntity.routeAttr] = UID.random()
        it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
        it[TopologyEndpointEntity.runningOnHostIdAttr] = hostId
        it[TopologyEndpointEntity.presentableNameAttr] = "Fsd"
      }
      val providerId = ProviderId(UID.random())
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "Fsd"
        it[ServiceProvider2.ProviderIdAttr] = providerId
        it[ServiceProvider2.EndpointAttr] = endpoint
        it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), hostId))
      }
      val info = Json.encodeToJsonElement(FsInfo.serializer(), FsInfo(Os.Linux, listOf(ProtocolPath.of("/", Os.Linux).root))) as JsonObject
      service(provider, providerId, FsApiRemoteApiDescriptorImpl, LocalFsApi() as FsApi, scope, info)
      service(provider, providerId, ExecApiRemoteApiDescriptorImpl, LocalExecApi() as ExecApi, scope, JsonObject(emptyMap()))
      new(ContractMatch) {
        it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { entry -> entry[ContractIndexEntry.contractAttr] = Host }
        it[ContractMatch.providerAttr] = provider
        it[ContractMatch.instanceAttr] = Host(provider)
      }
      new(ContractMatch) {
        it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { entry -> entry[ContractIndexEntry.contractAttr] = Filesystem }
        it[ContractMatch.providerAttr] = provider
        it[ContractMatch.instanceAttr] = Filesystem(provider)
      }
      new(HostEntity::class) { this.hostId = hostId }
      new(ProjectMetaEntity) {
        it[ProjectMetaEntity.ownerId] = hostId.uid
        it[ProjectMetaEntity.key] = NODEJS_TOOLCHAIN_KEY.key
        it[ProjectMetaEntity.ownerKeyIndex] = hostId.uid to NODEJS_TOOLCHAIN_KEY.key
        it[ProjectMetaEntity.baseValue] = Json.encodeToJsonElement(ToolchainDescription(FileAddress(hostId, ProtocolPath.fromNioPath(node)), "node"))
      }
    }
    val args = ws.resolve("node.args")
    return task(FileAddress(hostId, ProtocolPath.fromNioPath(ws))).map {
      launcher.launch(it)
      var tries = 0
      while (!Files.exists(args) && tries++ < 250) delay(20)
      Files.readAllLines(args).also { Files.delete(args) }
    }.also { scope.coroutineContext[Job]!!.cancel() }
  }

  private fun <T : RemoteApi<*>> ChangeScope.service(provider: ServiceProvider2, providerId: ProviderId,
                                                    descriptor: RemoteApiDescriptor<T>, impl: T, scope: CoroutineScope, meta: JsonObject) {
    val fqn = ApiFqn(descriptor.apiFqn)
    val service = new(ServiceEntity2) {
      it[ServiceEntity2.ProviderAttr] = provider
      it[ServiceEntity2.InstanceIdAttr] = InstanceId(descriptor.apiFqn)
      it[ServiceEntity2.ApiFqnAttr] = fqn
      it[ServiceEntity2.MetaJsonAttr] = meta
      it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
    }
    new(ImplementationContainer) {
      it[ImplementationContainer.ServiceAttr] = service
      it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl, descriptor, scope)
    }
  }
}
