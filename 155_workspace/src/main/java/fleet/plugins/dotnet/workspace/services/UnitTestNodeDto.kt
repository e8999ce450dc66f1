package fleet.plugins.dotnet.workspace.services

import fleet.api.SourcePosition
import fleet.common.run.api.test.LocalTestId
import kotlinx.serialization.Serializable

/** A node of the unit test tree as the backend sends it, with its whole subtree. */
@Serializable
data class UnitTestNodeDto(
  val title: String,
  val state: UnitTestNodeStateDto,
  val location: SourcePosition? = null,
  val children: List<UnitTestNodeDto> = emptyList(),
)

/** The changing part of a test node: its id, status and the short message shown beside its title. */
@Serializable
data class UnitTestNodeStateDto(
  val id: UnitTestNodeIdDto,
  val itemStatus: UnitTestItemStatus,
  val shortMessage: String = "",
)

/** Where a test node stands in the test tree. */
@Serializable
data class UnitTestNodeIdDto(val testId: LocalTestId)
