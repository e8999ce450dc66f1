package fleet.dock.impl.fus

import fleet.dock.bootstrap.FleetBootstrap
import fleet.dock.bootstrap.UserHome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

/**
 * The id of this machine: the system's machine id where it has one (`/etc/machine-id`), else a
 * random id made once and kept in the user's config directory.
 */
object MachineIdManager {
  private const val ID_FILE = "machine-id"

  private val systemIdFiles = listOf(Path.of("/etc/machine-id"), Path.of("/var/lib/dbus/machine-id"))

  val machineId: String by lazy { systemMachineId() ?: storedMachineId() }

  private fun systemMachineId(): String? =
    systemIdFiles.firstNotNullOfOrNull { file ->
      runCatching { Files.readString(file).trim() }.getOrNull()?.takeIf { it.isNotEmpty() }
    }

  private fun storedMachineId(): String {
    val home = UserHome.getUserHome() ?: return UUID.randomUUID().toString()
    val file = FleetBootstrap.defaultConfigDirectoryPath(home).resolve("Fleet").resolve(ID_FILE)
    runCatching { Files.readString(file).trim() }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { return it }
    val id = UUID.randomUUID().toString()
    runCatching {
      Files.createDirectories(file.parent)
      Files.writeString(file, id)
    }
    return id
  }

  /**
   * The machine id as sent with statistics: a hash of the machine id with [salt] and [purpose]
   * (the recorder), so it can be told apart per use but not traced back to the machine.
   */
  fun getAnonymizedMachineId(salt: String, purpose: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest("$machineId|$salt|$purpose".toByteArray(Charsets.UTF_8))
    return Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
  }
}

suspend fun loadMachineId(): String = withContext(Dispatchers.IO) { MachineIdManager.machineId }

/** Runs [body] with the machine id. */
suspend fun <T> withMachineId(body: suspend CoroutineScope.(String) -> T): T {
  val id = loadMachineId()
  return coroutineScope { body(id) }
}

/** Runs [body] with the maker of anonymized machine ids (salt, purpose). */
suspend fun <T> withAnonymizedMachineIdGenerator(body: suspend CoroutineScope.((String, String) -> String) -> T): T =
  coroutineScope { body(MachineIdManager::getAnonymizedMachineId) }
