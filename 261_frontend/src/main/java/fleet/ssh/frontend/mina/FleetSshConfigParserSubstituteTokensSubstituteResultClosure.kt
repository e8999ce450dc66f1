/*
 * Has the shape of the transform taken by Kotlin's Regex.replace, so it is called once per %-token
 * match in a config value, reading the host entry and parser state captured at construction.
 */
package fleet.ssh.frontend.mina

import java.net.InetAddress
import java.util.HexFormat
import kotlin.text.MatchResult
import org.apache.sshd.common.digest.BuiltinDigests
import org.apache.sshd.common.digest.Digest
import org.apache.sshd.common.util.OsUtils

// Replaces a single %-token match with its value; unsupported tokens are left as they are.
internal class FleetSshConfigParserSubstituteTokensSubstituteResultClosure(
  private val parser: FleetSshConfigParser,
  private val useInitialForHost: Boolean,
  private val initialHostName: String,
  private val entry: FleetHostConfigEntry,
  private val supported: String,
) : (MatchResult) -> CharSequence {
  override fun invoke(match: MatchResult): CharSequence {
    // The token is the match's last character, kept only if it appears in supported; e.g. "%x"
    // with supported "%hp" yields null and falls to the else branch, as does a supported character
    // with no branch below.
    val token: Char? = match.value.last().takeIf { supported.indexOf(it) >= 0 }
    return when (token) {
      '%' -> "%"
      'h' -> if (useInitialForHost) initialHostName else entry.hostName
      'p' -> entry.port.toString()
      'r' -> entry.username
      'u' -> OsUtils.getCurrentUser()
      'd' -> parser.userHomePath.toString()
      'n' -> initialHostName
      'L' -> InetAddress.getLocalHost().canonicalHostName
      'l' -> InetAddress.getLocalHost().hostName
      'k' -> entry.getProperty("HostKeyAlias", entry.hostName)
      'C' -> {
        // SHA-1 over local host name, remote host name, port and user name
        val format = HexFormat.of()
        // Fields are fed without separators in this fixed order, so changing the order changes the
        // hash; SHA-1's 20 bytes become 40 lowercase hex characters.
        val digest: Digest = BuiltinDigests.sha1.create()
        digest.update(InetAddress.getLocalHost().hostName.encodeToByteArray())
        digest.update(entry.hostName.encodeToByteArray())
        digest.update(entry.port.toString().encodeToByteArray())
        digest.update(entry.username.encodeToByteArray())
        format.formatHex(digest.digest())
      }
      else -> {
        // The unrecognised match text is returned unchanged, so the token stays in the output.
        logger.warn { "Unexpected token ${match.value} - only $supported supported." }
        match.value
      }
    }
  }
}
