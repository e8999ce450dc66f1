package fleet.authentication

import fleet.api.ProcessCommand
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.shownDialogs
import fleet.kernel.change
import fleet.rpc.core.Blob
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs [body] on the process output with its credential prompts taken out: each prompt found in
 * [stdout] opens a dialog on [window], and the answer is written to [stdin] as one line.
 */
suspend fun <T> withAuthFlow(
  helper: AuthHelper,
  window: WindowEntity,
  control: SendChannel<ProcessCommand>,
  stdin: SendChannel<Blob>,
  stdout: ReceiveChannel<Blob>,
  body: suspend (ReceiveChannel<Blob>) -> T,
): T = coroutineScope {
  val responses = Channel<String>(Channel.UNLIMITED)
  val filtered = Channel<Blob>(Channel.UNLIMITED)
  val answering = launch { responses.consumeAsFlow().collect(StdinResponseCollector(stdin)) }
  val scanning = launch {
    try {
      stdout.consumeAsFlow().collect(WindowsEscapeStrippingCollector(AuthPromptCollector(helper, window, responses, control, filtered)))
    }
    finally {
      filtered.close()
    }
  }
  try {
    body(filtered)
  }
  finally {
    // The body has read what it wanted (or the flow is cancelled); prompts still open no longer matter, and their
    // dialogs close once the scanning that opens them has ended.
    scanning.cancel()
    answering.cancel()
    withContext(NonCancellable) {
      scanning.join()
      change { shownDialogs(PasswordDialogKey).filter { it.userEntity.credentialsCallback.answers(control) }.forEach { closeDialog(it) } }
    }
  }
}

@JvmName("withAuthFlowOfHelper")
suspend fun <T> AuthHelper.withAuthFlow(
  window: WindowEntity,
  control: SendChannel<ProcessCommand>,
  stdin: SendChannel<Blob>,
  stdout: ReceiveChannel<Blob>,
  body: suspend (ReceiveChannel<Blob>) -> T,
): T = withAuthFlow(this, window, control, stdin, stdout, body)
