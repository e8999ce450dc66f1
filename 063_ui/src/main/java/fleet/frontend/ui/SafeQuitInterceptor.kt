package fleet.frontend.ui

import fleet.common.settings.querySettingsKey
import fleet.dock.api.DockExit
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.ui.CloseInterceptorResult.CANCEL_CLOSE
import fleet.frontend.ui.CloseInterceptorResult.CONTINUE
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlin.time.Duration
import kotlin.time.Duration.Companion.nanoseconds

/**
 * Safe quitting allows quitting quickly with two ⌘Q key presses.
 *
 * The very first ⌘Q key press creates a quit request. The second
 * press within [SAFE_QUIT_HANDLER_DELAY_MILLIS] forces the IDE to exit.
 *
 * If more slow-paced presses of ⌘Q are happening, then those are expecting
 * the IDE to interpret them as shortcut usage. Within this scenario
 * all scheduled quit attempt are considered outdated and ignored.
 */
internal class SafeQuitInterceptor(
  private val pluginScope: PluginScope,
) : CloseInterceptor {
  private val logger: KLogger by lazy { KLoggers.logger() }

  /**
   * Occurs if the current quit attempt was scheduled to be finished.
   *
   * A second {@code handle(..)} call of {@code CLOSE} could interfere
   * with that, hence we keep the information whether the call stems from
   * the scheduling or not.
   */
  @Volatile
  private var quitting: Boolean = false

  /**
   * Keep monotonic time of last press of ⌘Q.
   * Required to check whether the current ⌘Q is part of a quick-press sequence.
   */
  private var lastQuitPressed: Duration = Duration.ZERO

  /**
   * Function notifying this interceptor that ⌘Q as shortcut
   * was actually pressed.
   */
  internal fun processQuitPressed() {
    if (querySettingsKey(FleetFrontendSettingsKeys.safeQuitting)) {
      // Monotonic time, so wall clock changes cannot make two presses look close or far apart.
      val now = System.nanoTime().nanoseconds
      val diff = now - lastQuitPressed
      // A second press soon after the previous one exits at once if every application close
      // interceptor returns CONTINUE.
      if (diff < SAFE_QUIT_HANDLER_DELAY_MILLIS) {
        quitting = true
        // Throws if the plugin scope has no DockExit in its context.
        val exit = pluginScope.coroutineContext[DockExit]!!
        val canQuit = sortedInterceptors(CloseType.APPLICATION).all {
          // An interceptor that defers may call exit.quit(0) itself later.
          it.handle {
            exit.quit(0)
          } == CONTINUE
        }
        if (canQuit) {
          logger.debug { "Quitting (double ⌘Q)..." }
          exit.quit(0)
        } else logger.debug { "Quit request ignored because other interceptors block (double ⌘Q)..." }
      } else
        quitting = false
      // Updated on every press while safe quitting is on, so each press can open a new
      // double-press window.
      lastQuitPressed = now
    }
    else {
      // With safe quitting off, the next handle call lets the close through.
      quitting = true
      logger.debug { "Scheduling quit on ⌘Q..." }
    }
  }

  /**
   * Records the time of handling and decides whether the quit may proceed.
   *
   * A quit attempt that does not come from the scheduled quit operation
   * is let through if the time span since the last press on ⌘Q exceeds
   * [NO_SHORTCUT_PRESSED_THRESHOLD_MILLIS], as it supposedly does not
   * stem from the shortcut.
   */
  override fun handle(close: () -> Unit): CloseInterceptorResult {
    val entity = SafeQuitInterceptorEntity.single()
    val now = System.nanoTime().nanoseconds
    // The handle time is written asynchronously, so waitsForSafeQuit may briefly see the older
    // value.
    pluginScope.changeAsync {
      entity[SafeQuitInterceptorEntity.lastHandledAttr] = now
    }
    // Measured against the last ⌘Q press; before any press lastQuitPressed is zero, so the span is
    // large and the close passes.
    val ignoreQuitRequest = System.nanoTime().nanoseconds - lastQuitPressed > NO_SHORTCUT_PRESSED_THRESHOLD_MILLIS
    return when {
      // A scheduled or double-press quit always continues, ahead of the time check.
      quitting -> {
        logger.debug { "Perform quit on previous schedule..." }
        CONTINUE
      }
      ignoreQuitRequest -> {
        logger.debug { "Perform quit supposedly non-shortcut quit..." }
        CONTINUE
      }
      else -> CANCEL_CLOSE
    }
  }

  /**
   * Whether a quit was handled after the last ⌘Q press without being scheduled.
   */
  internal fun waitsForSafeQuit(): Boolean =
    !quitting && SafeQuitInterceptorEntity.single().lastHandled > lastQuitPressed
}
