// Stands in for the product's native launcher program (`bin/fleet` of an installation), which the sources do not hold.
// The supervisors run it, on this machine or over SSH on a remote host, as
//   fleet [--cache-path DIR] [--machine-readable-output] dock start --request-file FILE --version V
//   fleet [--cache-path DIR] dock ships | dock ship_descriptor [--ship-id ID] | dock stop --ship-id ID | dock quit
// `dock start` runs the ship of the request file (a LaunchShipRequest) in a server dock of this build of its own
// (fleet.dock.bootstrap.FleetBootstrap --workspaceOnly, given the file as fleet.dock.launchShipRequest), waits for the
// state that the dock prints once the ship listens and prints {"host":…,"port":…}. Each ship's dock pid, request and
// state are kept under DIR/launcher/ships/<ship id> (DIR: --cache-path, else ~/.cache/JetBrains/Fleet), which the
// other commands read. Started by the script that start.sh writes from stubs/launcher/fleet.
package fleet.launcher

import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.ShipPluginDescriptorSerializer
import fleet.util.serialization.defaultJson
import java.io.File
import java.util.UUID
import kotlin.system.exitProcess
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

fun main(args: Array<String>) {
  val rest = args.toMutableList()
  val cachePath = rest.indexOf("--cache-path").takeIf { it >= 0 }?.let { i -> rest.removeAt(i); rest.removeAt(i) }
  rest.remove("--machine-readable-output")
  val ships = File(cachePath ?: "${System.getProperty("user.home")}/.cache/JetBrains/Fleet", "launcher/ships")
  fun option(name: String): String? = rest.indexOf(name).takeIf { it >= 0 }?.let { rest.getOrNull(it + 1) }
  when (rest.take(2)) {
    listOf("dock", "start") -> start(ships, File(requireNotNull(option("--request-file")) { "--request-file is required" }))
    listOf("dock", "ships") -> running(ships).takeIf { it.isNotEmpty() }?.let { dirs ->
      println(JsonObject(dirs.associate { dir ->
        dir.name to buildJsonObject {
          put("shipType", request(dir).paramsType)
          put("shipState", defaultJson.parseToJsonElement(File(dir, "state.json").readText()))
        }
      }))
    }
    listOf("dock", "ship_descriptor") -> (option("--ship-id")?.let { id -> running(ships).filter { it.name == id } } ?: running(ships))
      .firstOrNull()?.let { println(defaultJson.encodeToString(ShipPluginDescriptorSerializer(), request(it).shipDescriptor)) }
    listOf("dock", "stop") -> running(ships).filter { it.name == option("--ship-id") }.forEach(::stop)
    listOf("dock", "quit") -> running(ships).forEach(::stop)
    else -> {
      System.err.println("unknown command: ${args.joinToString(" ")}")
      exitProcess(2)
    }
  }
}

private fun request(dir: File): LaunchShipRequest =
  defaultJson.decodeFromString(LaunchShipRequest.serializer(), File(dir, "request.json").readText())

private fun pid(dir: File): Long? = File(dir, "pid").takeIf { it.isFile }?.readText()?.trim()?.toLongOrNull()

/** The folders of the ships whose dock is alive and has reported its state. */
private fun running(ships: File): List<File> =
  ships.listFiles().orEmpty().filter { dir ->
    File(dir, "state.json").isFile && pid(dir)?.let { ProcessHandle.of(it).map(ProcessHandle::isAlive).orElse(false) } == true
  }.sortedBy { it.name }

private fun stop(dir: File) {
  pid(dir)?.let { ProcessHandle.of(it) }?.ifPresent { dock ->
    dock.destroy()
    runCatching { dock.onExit().get(30, java.util.concurrent.TimeUnit.SECONDS) }.onFailure { dock.destroyForcibly() }
  }
  dir.deleteRecursively()
}

private fun start(ships: File, requestFile: File) {
  val request = defaultJson.decodeFromString(LaunchShipRequest.serializer(), requestFile.readText())
  val dir = File(ships, request.setupId ?: UUID.randomUUID().toString())
  if (dir.exists()) stop(dir)
  dir.mkdirs()
  requestFile.copyTo(File(dir, "request.json"))
  val java = ProcessHandle.current().info().command().orElse("java")
  // the dock gets this launcher's own settings (bootstrap folder, sources root, …) and a caches folder of its own, so
  // that its dock lock is not another ship's
  val properties = System.getProperties().stringPropertyNames().filter { it.startsWith("fleet.") }.sorted()
    .map { "-D$it=${System.getProperty(it)}" }
  val command = listOf("setsid", java, "-cp", System.getProperty("java.class.path")) + properties +
                listOf("-Dfleet.caches.path=${File(dir, "caches")}", "-Dfleet.dock.launchShipRequest=${File(dir, "request.json")}",
                       "fleet.dock.bootstrap.FleetBootstrap", "--workspaceOnly")
  val out = File(dir, "out.log")
  val dock = ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.from(File("/dev/null")))
    .redirectOutput(out).redirectError(File(dir, "err.log")).start()
  File(dir, "pid").writeText(dock.pid().toString())
  val deadline = System.currentTimeMillis() + 300_000
  while (System.currentTimeMillis() < deadline) {
    val state = out.readLines().firstNotNullOfOrNull { line ->
      runCatching { defaultJson.parseToJsonElement(line).jsonObject["data"]?.jsonObject }.getOrNull()
    }
    if (state != null) {
      File(dir, "state.json").writeText(state.toString())
      println(buildJsonObject {
        put("host", (state["workspaceHost"] as? JsonPrimitive)?.content)
        put("port", (state["workspacePort"] as? JsonPrimitive)?.content?.toIntOrNull())
      })
      return
    }
    if (!dock.isAlive) break
    Thread.sleep(200)
  }
  val log = File(dir, "err.log").readLines().takeLast(20).joinToString("\n")
  println(buildJsonObject { put("error", "the dock of ship ${dir.name} did not start its ship (log in $dir): $log") })
  exitProcess(1)
}
