package fleet.java.workspace

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.FsService
import kotlinx.coroutines.flow.FlowCollector

/** Emits, for each project directory it gets, whether that directory holds Java modules with non-empty source roots. */
internal class HasJavaModulesCollector(
  private val downstream: FlowCollector<Boolean>,
  private val fsService: FsService,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    val projectDir = when (value) {
      is ProtocolPath -> value
      is FileAddress -> value.path
      else -> null
    }
    downstream.emit(projectDir != null && JpsUtil.hasJavaModulesWithNonEmptySourceRoots(projectDir, fsService))
  }
}
