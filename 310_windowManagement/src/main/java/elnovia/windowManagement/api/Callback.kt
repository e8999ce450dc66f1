package elnovia.windowManagement.api

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * An action that native menus call by its cookie: the window manager keeps the cookie, the program
 * may swap the action behind it, and disposing forgets the cookie.
 */
class Callback(action: () -> Unit) {
  val cookie: Long = nextCookie.incrementAndGet()

  @Volatile
  private var action: () -> Unit = action

  init {
    callbacksByCookie[cookie] = this
  }

  fun setLambda(action: () -> Unit) {
    this.action = action
  }

  operator fun invoke() {
    action()
  }

  fun dispose() {
    callbacksByCookie.remove(cookie, this)
  }

  override fun toString(): String = "Callback($cookie)"

  companion object {
    private val nextCookie = AtomicLong()
    private val callbacksByCookie = ConcurrentHashMap<Long, Callback>()

    /** The callback with the given cookie, while it is not disposed. */
    fun byCookie(cookie: Long): Callback? = callbacksByCookie[cookie]

    /** The actions of the live callbacks by cookie, as native menus look them up. */
    fun actionsByCookie(): Map<Long, () -> Unit> = callbacksByCookie.mapValues { (_, callback) -> { callback() } }
  }
}
