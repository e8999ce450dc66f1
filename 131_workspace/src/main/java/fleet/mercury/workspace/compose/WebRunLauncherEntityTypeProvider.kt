/*
 * Lists the entity types this launcher registers: a debug-session marker, the debug-parameter
 * output processor and the preprocessor.
 */
package fleet.mercury.workspace.compose

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WebRunLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    WebAddDebugParametersOutputProcessor.WasmJsDebugSessionMarkerEntity,
    WebAddDebugParametersOutputProcessor,
    WebAddDebugParametersPreprocessor
  )
}
