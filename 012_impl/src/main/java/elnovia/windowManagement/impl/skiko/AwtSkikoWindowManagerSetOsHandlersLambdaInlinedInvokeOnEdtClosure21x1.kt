/*
 * Handles an OS quit request on the EDT by polling the quit handlers, then either hands the
 * response to a new thread or cancels the quit.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.desktop.QuitResponse

import kotlin.concurrent.thread

class AwtSkikoWindowManagerSetOsHandlersLambdaInlinedInvokeOnEdtClosure21x1(private val response: QuitResponse) : Runnable {
  override fun run() {             // goes on EDT
    AwtSkikoWindowManager.updateEdt()
    // all stops at the first handler returning false and skips the handlers after it; with no
    // handlers registered it is true, so the quit goes ahead.
    if (AwtSkikoWindowManager.quitHandlers.values.all { it() }) {
      thread(block = AwtSkikoWindowManagerSetOsHandlersClosure4x1x1(response))
    }
    else {
      response.cancelQuit()
    }
  }
}
