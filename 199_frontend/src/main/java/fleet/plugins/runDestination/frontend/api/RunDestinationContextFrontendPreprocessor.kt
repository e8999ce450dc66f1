package fleet.plugins.runDestination.frontend.api

import fleet.common.run.api.RunConfigEntity
import fleet.plugins.runDestination.protocol.RunDestinationContext

/** A preprocessor of run destination contexts on the frontend */
interface RunDestinationContextFrontendPreprocessor {

  /** processes the run destination context of a run configuration and returns the resulting context */
  suspend fun preprocess(runConfigEntity: RunConfigEntity, context: RunDestinationContext): RunDestinationContext

}
