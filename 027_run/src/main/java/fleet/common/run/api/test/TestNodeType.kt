/*
 * Serializable kinds of test node: case, suite, or anything else.
 */
package fleet.common.run.api.test

import kotlinx.serialization.Serializable

@Serializable
enum class TestNodeType {
  TEST_CASE,
  TEST_SUITE,
  OTHER
}
