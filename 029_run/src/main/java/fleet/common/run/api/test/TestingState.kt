package fleet.common.run.api.test

import kotlinx.serialization.Serializable

/**
 * The terminal flag marks states a test does not leave; NOT_STARTED and RUNNING are the only
 * non-terminal ones.
 */
@Serializable
enum class TestingState(val terminal: Boolean) {

  /**
   * Test hasn't started yet.
   */
  NOT_STARTED(false),

  /**
   * Test is actively being executed, has started and hasn't finished yet.
   */
  RUNNING(false),

  /**
   * Test has successfully finished its execution.
   */
  SUCCEED(true),

  /**
   * Test has failed to execute successfully.
   */
  FAILED(true),

  /**
   * Test has never actually started, decided not to be executed.
   */
  SKIPPED(true),

  /**
   * Test execution was stopped.
   */
  STOPPED(true),
}
