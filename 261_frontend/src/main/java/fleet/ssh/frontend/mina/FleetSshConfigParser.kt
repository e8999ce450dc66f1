/*
 * Holds the SSH config option names and key groupings shared with the rest of the parser, plus two
 * helpers for reading option values. safePropertyParse runs a caller-supplied parser on a raw
 * value. On any exception it logs a warning, launches a saga that shows an SSH notification, and
 * returns the caller's default. parseSshConfigDuration turns time strings into a Duration by
 * summing parts that each carry a unit suffix.
 */
package fleet.ssh.frontend.mina

import fleet.kernel.saga
import fleet.ssh.frontend.createSshNotification
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

import kotlin.text.Regex
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope

private const val USER_KNOWN_HOSTS_FILE = "UserKnownHostsFile"
private const val GLOBAL_KNOWN_HOSTS_FILE = "GlobalKnownHostsFile"
private const val INCLUDE = "Include"
private const val ADD_KEYS_TO_AGENT = "AddKeysToAgent"
internal const val HOST_KEY_ALIAS = "HostKeyAlias"

internal const val PROXY_COMMAND = "ProxyCommand"
internal const val NO_HOST_AUTHENTICATION_FOR_LOCALHOST = "NoHostAuthenticationForLocalhost"
internal const val HOSTBASED_AUTHENTICATION = "HostbasedAuthentication"
internal const val STRICT_HOST_KEY_CHECKING = "StrictHostKeyChecking"
internal const val CONNECT_TIMEOUT = "ConnectTimeout"
internal const val FORWARD_AGENT = "ForwardAgent"


internal val POSSIBLE_ENVIRONMENT_KEYS = setOf("IdentityAgent", "ForwardAgent")

internal val PATH_LIST_KEYS = setOf(USER_KNOWN_HOSTS_FILE, GLOBAL_KNOWN_HOSTS_FILE)

internal val CHECK_FOR_PATHS_KEYS = setOf(
  USER_KNOWN_HOSTS_FILE,
  GLOBAL_KNOWN_HOSTS_FILE,
  INCLUDE,
  "IdentityAgent",
  "ForwardAgent",
  "IdentityFile"
)

internal val KEYS_WITH_TOKENS = listOf(
  "HostName" to "%h",
  "ProxyCommand" to "%hnpr",
  "ProxyJump" to "%hnpr",
  "IdentityFile" to "%CLdhklnprui",
  "IdentityAgent" to "%CLdhklnprui",
  "UserKnownHostsFile" to "%CLdhklnprui",
)

/**
 * Matches spaces or tabs ending in one '=', space or tab, so in "Key = value" it consumes " =" and
 * leaves the space before the value.
 */
internal val CONFIG_DELIMITER = Regex("[ \t]*[= \t]")

/**
 * runCatching catches every Throwable the parser throws, so an unparseable value never escapes and
 * the default is returned instead.
 */
private inline fun <T> safePropertyParse(name: String, rawValue: String, default: T, coroutineScope: CoroutineScope, parser: (String) -> T): T =
  runCatching { parser(rawValue) }
    .onFailure {
      logger.warn(it) { "Failed to parse property $name with value `$rawValue`. Falling back to default." }
      // The notification runs in the given scope and is not awaited, so the default returns
      // without waiting for it.
      coroutineScope.saga {
        createSshNotification("Invalid SSH config property", "Failed to parse property $name with value `$rawValue`. Falling back to default.", true)
      }
    }.getOrDefault(default)

internal fun parseSshConfigDuration(rawValue: String): Duration {
  // Removes plus signs anywhere in the string, so "+5m" reads as "5m".
  val rawDuration = rawValue.replace("+", "")
  // split between a unit letter and the digits that follow it, e.g. "1h30m" -> ["1h", "30m"]
  return rawDuration.split(Regex("(?=\\d)(?<=\\D)"))
    .map { durationString ->
      when (durationString.last()) {
        's', 'S' -> durationString.dropLast(1).toInt().seconds
        'm', 'M' -> durationString.dropLast(1).toInt().minutes
        'h', 'H' -> durationString.dropLast(1).toInt().hours
        'd', 'D' -> durationString.dropLast(1).toInt().days
        'w', 'W' -> durationString.dropLast(1).toInt().times(7).days
        in '0'..'9' -> durationString.toInt().seconds
        else -> error("Unexpected time qualifier: ${durationString.last()}")
      }.also {
        // A bare number counts as seconds, so "1h30" sums to 1h 30s. An empty string throws
        // NoSuchElementException in last(), and a part whose Int conversion overflows throws
        // NumberFormatException.
        if (it.isNegative() || it.isInfinite()) {
          error("Invalid time duration: $durationString")
        }
      }
    }
    .reduce { acc, duration -> acc + duration }
}
