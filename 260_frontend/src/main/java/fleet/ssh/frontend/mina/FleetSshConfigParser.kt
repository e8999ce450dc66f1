/*
 * Reads the user's SSH client config into FleetHostConfigEntry objects and works out the effective
 * settings for one host. Both public methods call refreshConfig first, which reparses
 * ~/.ssh/config only when the file watcher reports a change and caches the result in
 * lastParsedConfig. When useOpenssh is set, resolveEffectiveHost first asks the `ssh` command for
 * the resolved config and falls back to the cached entries if that yields nothing. Parsing works
 * line by line: parseRawConfigProperty splits key from value, asListConfigValue tokenizes quotes
 * and escapes, and parseConfigPropertyValue expands environment variables and paths. Include files
 * are parsed recursively and attached as conditional entries of the enclosing block, while Match
 * blocks are skipped.
 */
package fleet.ssh.frontend.mina

import fleet.api.Os
import fleet.api.getEnvironment
import fleet.api.isSuccess
import fleet.api.isWindows
import fleet.api.exec.processOutput
import fleet.frontend.localHost
import fleet.kernel.saga
import fleet.util.async.catching

import java.io.File
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.sshd.client.config.hosts.HostPatternValue
import org.apache.sshd.client.config.hosts.HostPatternsHolder
import org.apache.sshd.common.util.OsUtils
import org.apache.sshd.common.util.io.ModifiableFileWatcher

class FleetSshConfigParser(
  private val strict: Boolean,
  private val useOpenssh: Boolean,
  internal val userHomePath: Path,
  private val coroutineScope: CoroutineScope,
) {
  private val configPath = userHomePath.resolve(".ssh/config")
  private val watcher = ModifiableFileWatcher(configPath)

  /**
   * Null until a load succeeds, and reset to null when a load throws, so callers then see an empty
   * list or fall back to no match.
   */
  @Volatile
  private var lastParsedConfig: List<FleetHostConfigEntry>? = null

  /**
   * With onlyActualHosts false, every top-level block is returned unchanged, including the
   * implicit leading block. Otherwise included entries are flattened in when includeConditional is
   * set, and entries that can't name one concrete host are dropped: "Host myserver" is kept, while
   * "Host *.corp", "Host a b" or "Host !x" are removed.
   */
  suspend fun getLatestEntries(onlyActualHosts: Boolean = true,
                               includeConditional: Boolean = true): List<FleetHostConfigEntry> {
    refreshConfig()
    val fromConfig = lastParsedConfig ?: return emptyList()
    if (!onlyActualHosts) {
      return fromConfig
    }
    val entries = run {
      if (includeConditional) {
        fromConfig.flatMap { it.traverseConditional() }
      }
      else {
        fromConfig
      }
    }
    return entries.filterNot {
      it.patterns.size > 1 || it.host.isNullOrBlank() || it.host.contains("*") || it.host.contains("!") || it.host.contains("?")
    }
  }

  /**
   * The caller's username and port seed a blank entry, and each matching entry is collated into it
   * in order. Gaps are then filled: hostName defaults to the requested host, username to the
   * current OS user, and a port below 1 becomes 22. Tokens are substituted last, so they see these
   * final values.
   */
  suspend fun resolveEffectiveHost(host: String, port: Int, username: String?): FleetHostConfigEntry? {
    val fromSshCommand = if (useOpenssh) {
      // Any exception here, including a missing local host or a Match/Include line in the output,
      // is logged and turns into null, which selects the parsed-file path below.
      catching {
        val resolvedConfig = tryResolveConfigViaSshCommand(host, port) ?: return@catching null
        parseEffectiveOpenSshConfig(host, port, resolvedConfig)
      }.onFailure { err ->
        logger.error(err) { "Failed to resolve SSH config via `ssh` command" }
      }.getOrNull()
    }
    else {
      null
    }
    val matchingEntries = if (fromSshCommand != null) {
      listOf(fromSshCommand)
    }
    else {
      refreshConfig()
      lastParsedConfig?.let { FleetHostConfigEntry.findMatchingEntries(host, it) }
    }
    if (matchingEntries.isNullOrEmpty()) {
      return null
    }
    val entryTemp = FleetHostConfigEntry().apply {
      this.username = username
      this.port = port
    }
    for (entry in matchingEntries) {
      entryTemp.collate(entry)
    }
    if (entryTemp.hostName.isNullOrBlank()) {
      entryTemp.hostName = host
    }
    if (entryTemp.username.isNullOrBlank()) {
      entryTemp.username = OsUtils.getCurrentUser()
    }
    if (entryTemp.port < 1) {
      entryTemp.port = 22
    }
    substituteTokens(entryTemp, host)
    return entryTemp
  }

  /**
   * On load failure the reload attributes are still updated, so the same broken file is not
   * reparsed until it changes again.
   */
  private suspend fun refreshConfig() {
    // checkReloadRequired touches the file system, so it runs on the IO dispatcher
    val needsReload = withContext(Dispatchers.IO) { watcher.checkReloadRequired() }
    if (!needsReload) {
      return
    }
    // Exceptions from the load are logged and clear the cache rather than propagating to the
    // caller.
    val loadedEntries = catching(FleetSshConfigParserRefreshConfigClosure3(this)).getOrElse { exception ->
      logger.error(exception) { "Failed to load SSH config" }
      return@getOrElse null
    }
    lastParsedConfig = loadedEntries
    watcher.updateReloadAttributes()
  }

  // checks, opens, reads lines, parses
  internal suspend fun parseSshConfig(
    path: Path = configPath,
    parent: FleetHostConfigEntry? = null,
  ): List<FleetHostConfigEntry> {
    // A missing main config is only logged, while a missing file at any other path, such as an
    // Include target, also launches a saga on coroutineScope.
    if (Files.notExists(path)) {
      logger.warn { "File `${path}` does not exist." }
      if (path != configPath) {
        coroutineScope.saga(body = FleetSshConfigParserParseSshConfigClosure3(path))
      }
      return emptyList()
    }

    // In strict mode a file that fails the permission check contributes no entries at all.
    if (strict) {
      val permissionFailure = withContext(Dispatchers.IO, FleetSshConfigParserParseSshConfigClosure4(path))
      if (permissionFailure != null) {
        logger.warn { "File `${path}` has bad access permissions: ${permissionFailure.key}." }
        coroutineScope.saga(body = FleetSshConfigParserParseSshConfigClosure5x2(path, permissionFailure))
        return emptyList()
      }
    }

    val results = mutableListOf<FleetHostConfigEntry>()
    // Lines before the first Host line go into an implicit catch-all entry. When parsing an
    // Include, they go straight into the parent entry instead.
    var currentEntry: FleetHostConfigEntry? = parent ?: FleetHostConfigEntry().apply { setHost(listOf(HostPatternsHolder.ALL_HOSTS_PATTERN)) }
    for (line in withContext(Dispatchers.IO, FleetSshConfigParserParseSshConfigClosure6(path)).map { it.trim() }.filter { it.isNotEmpty() }) {
      val rawProperty = parseRawConfigProperty(line) ?: continue
      val (property, rawValue) = rawProperty
      when {
        property.equals("Host", ignoreCase = true) ||
        property.equals("Match", ignoreCase = true) -> {
          // The parent belongs to the caller, so it is never added to this file's results.
          if (currentEntry != null && currentEntry != parent) {
            results.add(currentEntry)
          }
          currentEntry = if (property.equals("Match", ignoreCase = true)) {
            // A null currentEntry makes every following line hit the empty branch below until the
            // next Host line.
            null // Match blocks are skipped
          }
          else {
            try {
              FleetHostConfigEntry().apply { setHost(asListConfigValue(rawValue)) }
            }
            catch (e: IllegalArgumentException) {
              logger.warn(e) { "Invalid host patterns: `$rawValue`." }
              // An invalid pattern list leaves currentEntry null, so the whole block is skipped
              // just like a Match block.
              coroutineScope.saga(body = FleetSshConfigParserParseSshConfigClosure8x2(this, rawValue))
              null
            }
          }
        }
        currentEntry == null -> { }
        property.equals("Include", ignoreCase = true) -> {
          // Each included file is parsed with currentEntry as parent: its leading properties are
          // applied to currentEntry directly, and its Host blocks are appended to currentEntry's
          // conditional entries.
          currentEntry.conditionalEntries = currentEntry.conditionalEntries + parseConfigPropertyValue(rawValue, property).flatMap { includePath ->
            parseSshConfig(Path.of(includePath), currentEntry)
          }
        }
        else -> {
          currentEntry.processProperty(property, parseConfigPropertyValue(rawValue, property))
        }
      }
    }
    if (currentEntry != null && currentEntry != parent) {
      results.add(currentEntry)
    }
    return results
  }

  // uses ssh CLI tool
  private suspend fun tryResolveConfigViaSshCommand(host: String, port: Int): List<String>? {
    // The non-null assertion throws when there is no local host, and resolveEffectiveHost turns
    // that into a fallback.
    val localHost = localHost()!!
    val resolveOutput = localHost.exec.processOutput(
      "ssh",
      builder = FleetSshConfigParserTryResolveConfigViaSshCommandOutputClosure(port, host, this, localHost),
    )
    // Any stderr output counts as failure, even when the exit status is successful.
    if (!resolveOutput.exitStatus.isSuccess() || resolveOutput.stderr.isNotEmpty()) {
      logger.warn { "Resolving SSH config via `ssh` command failed with exit code ${resolveOutput.exitStatus}." }
      return null
    }
    return resolveOutput.stdoutString().lines()
  }

  /**
   * The output is expected to be flat, so a Match or Include line throws. A Host line is only
   * checked against the requested host on the given port or on 22, and a mismatch is logged, not
   * rejected.
   */
  private suspend fun parseEffectiveOpenSshConfig(host: String, port: Int, lines: List<String>): FleetHostConfigEntry {
    return FleetHostConfigEntry().also {
      for (line in lines.map { it.trim() }.filter { it.isNotEmpty()}) {
        val (property, rawValue) = parseRawConfigProperty(line) ?: continue
        // "Host" lines are only checked against the requested host, not stored
        if (property.equals("Host", ignoreCase = true)) {
          val patternsHolder = catching(FleetSshConfigParserParseEffectiveOpenSshConfigParsedPatternClosure(rawValue)).getOrElse { e ->
            logger.warn(e) { "Failed to decode host pattern ${rawValue}, falling back to literal" }
            listOf(HostPatternValue(Regex.fromLiteral(rawValue).toPattern(), false))
          }
          if (!HostPatternsHolder.isHostMatch(host, port, patternsHolder) &&
              !HostPatternsHolder.isHostMatch(host, 22, patternsHolder)) {
            logger.warn { "Resolved SSH config via `ssh` command contains unexpected host entry: ${rawValue}. Host: ${host}, Port: $port." }
          }
        } else if (property.equals("Match", ignoreCase = true) ||
                   property.equals("Include", ignoreCase = true)) {
          error("Encountered unexpected config property '${property}' in resolved OpenSSH configuration")
        } else {
          it.processProperty(property, parseConfigPropertyValue(rawValue, property, guessForPaths = true))
        }
      }
    }
  }

  /**
   * Splits into at most two parts, strips quotes from the key, trims the value, and uses an empty
   * value when none follows. Keys that are empty or start with '#' mark comment lines and yield
   * null.
   */
  private fun parseRawConfigProperty(line: String): Pair<String, String>? { // returns (key, value)
    val splitted = CONFIG_DELIMITER.split(line, limit = 2)
    val property = splitted[0].replace("\"", "")
    if (property.isEmpty() || property[0] == '#') {
      return null
    }
    return property to (if (splitted.size > 1) splitted[1].trim() else "")
  }

  /**
   * ProxyCommand stays raw, and keys outside CHECK_FOR_PATHS_KEYS return right after environment
   * expansion. Path keys are either joined into one value or regrouped by guessValidPaths, then
   * made absolute. ForwardAgent with a parsable boolean or SSH_AUTH_SOCK returns "true" or
   * "false", and IdentityAgent SSH_AUTH_SOCK is returned as is.
   */
  private suspend fun parseConfigPropertyValue(value: String, propertyName: String, guessForPaths: Boolean = true): List<String> {
    if (propertyName.equals("ProxyCommand", ignoreCase = true)) {
      // ProxyCommand is returned as-is, without splitting into tokens
      return listOf(value)
    }

    // Held in an AtomicReference so the ForwardAgent closure below can read the current tokens.
    val valueTokens = AtomicReference<List<String>?>(asListConfigValue(value))

    if (POSSIBLE_ENVIRONMENT_KEYS.any { it.equals(propertyName, ignoreCase = true) }) {
      val first = valueTokens.get()!!.firstOrNull()
      if (first != null && first.startsWith("$")) {
        val env = localHost()?.exec?.getEnvironment()
        if (env != null) {
          // "$HOME" and "${HOME}" both look up HOME, and the value replaces the whole token list.
          // An unset variable leaves the tokens unchanged.
          env[valueTokens.get()!![0].drop(1).removeSurrounding("{", "}")]?.let {
            valueTokens.set(listOf(it))
          }
        }
      }
    }

    if (CHECK_FOR_PATHS_KEYS.none { it.equals(propertyName, ignoreCase = true) }) {
      return valueTokens.get()!!
    }

    if (PATH_LIST_KEYS.none { it.equals(propertyName, ignoreCase = true) }) {
      // not a list of paths: all tokens form a single value
      valueTokens.set(listOf(valueTokens.get()!!.joinToString(" ")))
    }
    else if (guessForPaths) {
      valueTokens.set(guessValidPaths(valueTokens.get()!!))
    }

    if (valueTokens.get()!!.size == 1) {
      if (propertyName.equals("ForwardAgent", ignoreCase = true)) {
        val boolValue = catching(FleetSshConfigParserParseConfigPropertyValueBoolValueClosure(valueTokens)).getOrNull()
        if (boolValue != null || valueTokens.get()!![0] == "SSH_AUTH_SOCK") {
          return listOf((boolValue ?: true).toString())
        }
      }
      else if (propertyName.equals("IdentityAgent", ignoreCase = true)) {
        if (valueTokens.get()!![0] == "SSH_AUTH_SOCK") {
          return valueTokens.get()!!
        }
      }
    }
    return valueTokens.get()!!.map(::asAbsolutePath)
  }

  /**
   * "~/.ssh/id" becomes <home>/.ssh/id and "~" becomes <home>. On Windows "/c/Users/x" becomes
   * "c:\Users/x". A relative "id_rsa" becomes <home>/.ssh/id_rsa, and absolute paths are kept.
   */
  private fun asAbsolutePath(path: String): String {
    return if (path.startsWith('~')) {
      userHomePath.resolve(path.substringAfter('/', "")).toString()
    }
    else if (Os.local().isWindows && path.length > 2 && path[0] == '/' && path[2] == '/') {
      "${path[1]}:\\${path.substring(3)}"
    }
    else {
      val parsedPath = Path.of(path)
      if (!parsedPath.isAbsolute) {
        userHomePath.resolve(".ssh").resolve(parsedPath).toString()
      }
      else {
        path
      }
    }
  }

  // Does only need to parse the string value of a single ssh config value (like a single `IdentityFile` entry),
  // _not_ a full ssh config property with the key name
  internal fun asListConfigValue(value: String): List<String> {
    // Example: `a "b c" d\ e # x` yields ["a", "b c", "d e"], because the quotes group "b c", the
    // backslash keeps the space in "d e", and the unquoted '#' stops parsing. A closing quote adds
    // its token even when empty, and an unclosed quote still adds its content at the end.
    val ret = mutableListOf<String>()
    val valueBuilder = StringBuilder()

    var escapeNext = false
    var currentQuote: Char? = null

    for (c in value) {
      // Inside quotes, whitespace and '#' are literal, and a pending backslash before them is kept
      // as a character.
      if (c.isWhitespace() || c == '#') {
        if (currentQuote != null) {
          if (escapeNext) {
            valueBuilder.append('\\')
            escapeNext = false
          }
          // only drop whitespace characters when not explicitly quoted in a string
          valueBuilder.append(c)
          continue
        }
        if (escapeNext) {
          valueBuilder.append(c)
          escapeNext = false
          continue
        }
        if (valueBuilder.isNotEmpty()) {
          ret.add(valueBuilder.toString())
          valueBuilder.clear()
        }

        if (c == '#') {
          break
        }
        continue
      }

      when (c) {
        '\\' -> {
          // "\\" yields one backslash, because the second backslash is appended and resets the
          // escape.
          if (escapeNext) {
            valueBuilder.append(c)
          }
          escapeNext = !escapeNext
        }
        '"', '\'' -> {
          if (escapeNext) {
            // when escaping a quote, it is included in the output as is without any quote processing
            valueBuilder.append(c)
            escapeNext = false
          }
          else if (currentQuote == null) {
            currentQuote = c
          }
          else if (currentQuote == c) {
            currentQuote = null
            ret.add(valueBuilder.toString())
            valueBuilder.clear()
          }
          else { // when the current quote type is different add this quote as is
            valueBuilder.append(c)
          }
        }
        else -> {
          if (escapeNext) {
            // a backslash before an ordinary character is kept
            valueBuilder.append('\\')
            escapeNext = false
          }

          valueBuilder.append(c)
        }
      }
    }
    if (valueBuilder.isNotEmpty()) {
      ret.add(valueBuilder.toString())
    }
    return ret
  }

  /**
   * Each KEYS_WITH_TOKENS pair gives a property and the tokens allowed for it. Only HostName
   * passes true for useInitialForHost; list properties are substituted item by item.
   */
  private fun substituteTokens(entry: FleetHostConfigEntry, initialHostName: String) {
    KEYS_WITH_TOKENS.forEach { (property, hostSpecificTokens) ->
      when (property) {
        "HostName" -> {
          entry.hostName = substitute(initialHostName, entry, hostSpecificTokens, entry.hostName, true)
        }
        "UserKnownHostsFile" -> {
          entry.userKnownHostsFiles = entry.userKnownHostsFiles.map {
            substitute(initialHostName, entry, hostSpecificTokens, it, false)
          }
        }
        "IdentityFile" -> {
          entry.identities = entry.identities.map {
            substitute(initialHostName, entry, hostSpecificTokens, it, false)
          }
        }
        else -> {
          entry.getProperty(property)?.let {
            entry.setProperty(property, substitute(initialHostName, entry, hostSpecificTokens, it, false))
          }
        }
      }
    }
  }

  /**
   * Rejoins tokens split at unquoted spaces. For ["~/my", "key"], cur is <home>/my; if that isn't
   * a regular file but "<home>/my key" exists, the next token is appended, giving "<home>/my key".
   * Otherwise cur is emitted and the next token starts a new path.
   */
  private fun guessValidPaths(paths: List<String>): List<String> {
    if (paths.isEmpty()) {
      return emptyList()
    }
    val results = mutableListOf<String>()
    val toVisit = paths.toMutableList()
    var cur = asAbsolutePath(toVisit.removeFirst())
    while (toVisit.isNotEmpty()) {
      val next = toVisit.removeFirst()
      // joins the next token to the current path when the current one is not a file but the joined one exists
      fun tryCur(): Boolean {
        return try {
          val asPath = Path.of(cur)
          !Files.isRegularFile(asPath) &&
          asPath.parent?.resolve("${asPath.fileName} " + next.substringBefore(File.separatorChar))?.let { Files.exists(it) } == true
        }
        catch (_: InvalidPathException) {
          false
        }
      }
      if (!tryCur()) {
        results.add(cur)
        cur = asAbsolutePath(next)
        continue
      }
      cur += " " + next
    }
    results.add(cur)
    return results
  }

  /**
   * Depth-first, with each entry listed before the entries it includes.
   */
  private fun FleetHostConfigEntry.traverseConditional(): List<FleetHostConfigEntry> {
    return listOf(this) + conditionalEntries.flatMap { it.traverseConditional() }
  }

  private fun substitute(initialHostName: String, entry: FleetHostConfigEntry, hostSpecificTokens: String, str: String,
                         useInitialForHost: Boolean = false): String {
    // Every '%' plus the character after it is matched, and the closure decides each replacement
    // from the entry and hostSpecificTokens.
    return str.replace("%.".toRegex(), FleetSshConfigParserSubstituteTokensSubstituteResultClosure(this, useInitialForHost, initialHostName, entry, hostSpecificTokens))
  }

}
