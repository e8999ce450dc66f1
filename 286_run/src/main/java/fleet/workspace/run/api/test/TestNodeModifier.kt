package fleet.workspace.run.api.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestingState
import fleet.util.openmap.SerializableKey

/**
 * The mutable fields of one [TestNodeEntity], changed inside a shared change.
 */
interface TestNodeModifier {
  val node: TestNodeEntity
  var title: String
  var status: TestingState
  var duration: Long?
  var visible: Boolean

  /** Adds a child node under [id] and runs [modifier] on it. */
  fun <T> addChild(
    id: LocalTestId,
    type: TestNodeType,
    order: Long = 0L,
    producedBy: RunNodeEntity? = null,
    modifier: (TestNodeModifier) -> T,
  ): T

  /** Stores [metadata] under [key]; an existing value is kept unless [replace]. */
  fun <T : Any> addMetadata(
    key: SerializableKey<T, TestNodeMetadataDomain>,
    metadata: T,
    replace: Boolean = false,
  )
}
