package fleet.authentication

import fleet.api.ProcessCommand
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class CredentialsCallbackTest {
  private class Recording(control: Channel<ProcessCommand>?) : CredentialsCallback(control) {
    override suspend fun onCredentials(username: String?, password: String) {}
  }

  @Test
  fun cancelTerminatesTheWaitingProcess(): Unit = runBlocking {
    val control = Channel<ProcessCommand>(Channel.UNLIMITED)
    Recording(control).onCancel()
    assertEquals(ProcessCommand.Terminate, control.tryReceive().getOrNull())
    assertNull(control.tryReceive().getOrNull())
  }
}
