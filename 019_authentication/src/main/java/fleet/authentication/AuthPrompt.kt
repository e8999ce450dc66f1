package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.ProcessCommand
import fleet.dock.api.KeychainKey
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import kotlinx.coroutines.channels.SendChannel
import java.util.Collections
import java.util.WeakHashMap

/**
 * Finds the credential prompts of git and ssh in process output and answers each through a
 * dialog.
 */
object AuthPrompt {
  private val passphrasePrompt = Regex("Enter passphrase for (?:key )?'?([^':\\r\\n]+)'?:[ \\t]*")
  private val usernamePrompt = Regex("Username for '([^']+)':[ \\t]*")
  private val passwordPrompt = Regex("(?:Password for '([^']+)'|([^\\s']+)'s password|\\(([^\\s)]+)\\) Password):[ \\t]*")
  private val hostKeyPrompt = Regex("continue connecting \\(yes/no[^)]*\\)\\?")

  /** Password typed together with a login, kept until the process asks for it. */
  private val pendingPasswords: MutableMap<AuthHelper, String> = Collections.synchronizedMap(WeakHashMap())

  /**
   * Answers the prompts found in [text] and returns the text without them.
   */
  suspend fun findPrompts(
    text: String,
    helper: AuthHelper,
    window: WindowEntity,
    responseSendChannel: SendChannel<String>,
    control: SendChannel<ProcessCommand>,
  ): String {
    // ssh's question for a host whose key it does not know yet: there is no dialog for it, so it is declined and ssh
    // ends with its own message (Host key verification failed.), which stays in the output with the question
    if (hostKeyPrompt.containsMatchIn(text)) {
      responseSendChannel.send("no")
      return text
    }
    passphrasePrompt.find(text)?.let { match ->
      val key = SshPassphraseKey(match.groupValues[1].trim())
      ask(window, responseSendChannel, control, AuthPromptHandlePassphraseClosure2(window, key))
      return text.removeRange(match.range)
    }
    usernamePrompt.find(text)?.let { match ->
      val service = match.groupValues[1]
      val callback = object : CredentialsCallback(control) {
        override suspend fun onCredentials(username: String?, password: String) {
          pendingPasswords[helper] = password
          responseSendChannel.send(username.orEmpty())
        }
      }
      change { showPasswordDialog(window, "Log In to $service", "", null, callback) }
      return text.removeRange(match.range)
    }
    passwordPrompt.find(text)?.let { match ->
      val pending = pendingPasswords.remove(helper)
      if (pending != null) {
        responseSendChannel.send(pending)
      }
      else {
        val account = match.groupValues[1].ifEmpty { match.groupValues[2] }.ifEmpty { match.groupValues[3] }
        ask(window, responseSendChannel, control, AuthPromptFindPromptsWithoutPromptClosure3x1(window, KeychainKey("Password", account)))
      }
      return text.removeRange(match.range)
    }
    return text
  }

  private suspend fun ask(
    window: WindowEntity,
    responseSendChannel: SendChannel<String>,
    control: SendChannel<ProcessCommand>,
    dialog: (ChangeScope, CredentialsCallback) -> Unit,
  ) {
    val callback = object : CredentialsCallback(control) {
      override suspend fun onCredentials(username: String?, password: String) {
        responseSendChannel.send(password)
      }
    }
    change { dialog(this, callback) }
  }
}
