package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.GrazieToken
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.LocalFsApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.FsService
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile
import fleet.util.UID
import io.ktor.http.Headers
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class CreateDockerfileKeepsGivenTest {
  // Requirements that came with a Dockerfile and no devcontainer had a new Dockerfile asked of the model, written over the given one.
  @Test
  fun `a Dockerfile already in the requirements is the one written when there is no devcontainer`(): Unit = runBlocking {
    val dir = Files.createTempDirectory("dockerfile").toRealPath()
    val local = LocalFsApi()
    val fs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FsService::class.java)) { _, method, args ->
      if (method.name == "getOs") Os.Linux
      else try { method.invoke(local, *(args ?: emptyArray())) } catch (e: InvocationTargetException) { throw e.targetException }
    } as FsService
    val projectDir = FileAddress(HostId(UID.random()), ProtocolPath.of(dir.toString(), Os.Linux))
    val given = AiProjectFile("Dockerfile", "$dir/.fleet/Dockerfile", "FROM alpine\n")
    val data = AiProjectBuildRequirements(AiProject.empty(), projectDir, dockerfile = given)
    val agent = AiAgentProjectCreateDockerfile(data, GrazieCloudConfiguration("http://127.0.0.1:1", GrazieToken(""), Headers.Empty))
    agent.generateFiles(data, fs, object : AiAgentClient.Callback<AiProjectBuildRequirements> {
      override suspend fun onUpdate(state: AiAgentState<AiProjectBuildRequirements>) {}
    })
    assertEquals("FROM alpine\n", Files.readString(dir.resolve(".fleet/Dockerfile")))
    dir.toFile().deleteRecursively()
  }
}
