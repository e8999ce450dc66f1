package fleet.mercury.frontend.avdmanager.ui

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DialogStateTest {
  // When the coroutine waiting for the dialog's answer is cancelled (the download that asked for a licence is stopped,
  // the step leaves the screen), the dialog is no longer shown.
  @Test
  fun `a cancelled wait closes the dialog`(): Unit = runBlocking {
    val licenseAccepted = DialogState<Map<String, String>, Boolean>()
    val waiting = launch(start = CoroutineStart.UNDISPATCHED) { licenseAccepted.awaitResult(mapOf("android-sdk-license" to "text")) }
    assertTrue(licenseAccepted.isAwaiting)
    waiting.cancelAndJoin()
    assertFalse(licenseAccepted.isAwaiting)
  }
}
