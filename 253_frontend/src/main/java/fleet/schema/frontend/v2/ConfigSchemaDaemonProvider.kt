/*
 * Contract that streams successive lists of daemon results for a config zipper.
 */
package fleet.schema.frontend.v2

import fleet.schema.common.v2.ConfigZipper
import kotlinx.coroutines.flow.Flow

interface ConfigSchemaDaemonProvider {
  suspend fun subscribe(zip: ConfigZipper): Flow<List<ConfigSchemaDaemon>>
}
