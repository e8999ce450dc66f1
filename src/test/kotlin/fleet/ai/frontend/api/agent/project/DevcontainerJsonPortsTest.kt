package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class DevcontainerJsonPortsTest {
  // "EXPOSE 8080/tcp  9090" gave "forwardPorts": [8080/tcp,,9090], no JSON: the devcontainer.json made for the
  // project's Dockerfile could not be read
  @Test
  fun `ports exposed with a protocol and several spaces give a devcontainer json that reads`() {
    val dir = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/app", Os.Linux))
    val file = AiProjectGeneration.createDevcontainerJson(dir, "FROM node:20\nEXPOSE 8080/tcp  9090\n")
    val ports = Json.parseToJsonElement(file.content).jsonObject.getValue("forwardPorts").jsonArray
    assertEquals(listOf("8080", "9090"), ports.map { it.jsonPrimitive.content })
  }
}
