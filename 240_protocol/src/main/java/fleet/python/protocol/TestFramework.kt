package fleet.python.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The test runners python tests run with; the lower-case name is the form written in configurations. */
@Serializable
enum class TestFramework {
  @SerialName("pytest") PYTEST,
  @SerialName("unittest") UNITTEST;

  override fun toString(): String = name.lowercase()
}
