package fleet.common.run.api.test

import kotlinx.serialization.Serializable

/** Id of a test node within its test tree, as the test runner names it. */
@Serializable
data class LocalTestId(val id: String) {
  override fun toString(): String = id
}
