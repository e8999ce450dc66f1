/*
 * Holds the expected and actual text of a test comparison, each with an optional file, as
 * serializable metadata attached to a test node.
 */
package fleet.common.run.api.test

import fleet.api.FileAddress
import fleet.util.openmap.SerializableKey

import kotlinx.serialization.Serializable

@Serializable
data class TestComparisonData(val expected: String, val actual: String, val expectedFile: FileAddress?, val actualFile: FileAddress?): TestNodeMetadata<TestComparisonData> {
  /**
   * Every instance returns the single companion KEY.
   */
  override val key get() = KEY
  companion object {
    val KEY = SerializableKey<TestComparisonData, TestNodeMetadataDomain>("test_comparison_data", serializer())
  }
}
