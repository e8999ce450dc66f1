/*
 * Contract mapping a config zipper position to a flow of completion zippers.
 */
package fleet.schema.frontend.v2

import fleet.schema.common.v2.ConfigZipper
import kotlinx.coroutines.flow.Flow

interface ConfigSchemaCompletionProvider {
  suspend fun provideCompletion(zip: ConfigZipper): Flow<ConfigZipper>
}
