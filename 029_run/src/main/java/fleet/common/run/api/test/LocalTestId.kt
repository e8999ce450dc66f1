package fleet.common.run.api.test

import fleet.util.UID
import kotlinx.serialization.Serializable

/** Id of a test node within its test tree, as the test runner names it. */
@Serializable
data class LocalTestId(val id: String) {
  override fun toString(): String = id

  companion object {
    /** A fresh id that no runner-given id repeats. */
    fun random(): LocalTestId = LocalTestId(UID.random().id)
  }
}
