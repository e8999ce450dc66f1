/*
 * Runs each intercepted callback against whichever DB the shared lastRenderedDb reference holds at
 * call time, as RenderLambda last stored it.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf

import fleet.util.AtomicRef

import elnovia.CallbackInterceptor

internal class DbCallbackInterceptor(
  private val lastRenderedDb: AtomicRef<DB>
) : CallbackInterceptor {

  override fun <T> execute(f: () -> T): T =
    asOf(lastRenderedDb.get()) { f() }
}
