/*
 * Holds the expected and actual values of a failed test comparison, each with an optional file
 * address, as serializable metadata stored on a test node.
 */
package fleet.common.run.api.test

import fleet.api.FileAddress
import fleet.util.openmap.SerializableKey

import kotlinx.serialization.Serializable

@Serializable
data class TestComparisonData(
  val expected: String,
  val actual: String,
  val expectedFile: FileAddress?,
  val actualFile: FileAddress?,
) : TestNodeMetadata<TestComparisonData> {
  /**
   * Every instance returns the companion's single KEY, so all comparison data is stored and found
   * under the same metadata entry.
   */
  override val key: SerializableKey<TestComparisonData, TestNodeMetadataDomain>
    get() = KEY
  companion object {
    val KEY: SerializableKey<TestComparisonData, TestNodeMetadataDomain> = SerializableKey<TestComparisonData, TestNodeMetadataDomain>("test_comparison_data", TestComparisonData.serializer())
  }
}
