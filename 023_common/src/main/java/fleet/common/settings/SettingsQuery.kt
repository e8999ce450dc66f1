/*
 * Wraps one settings read as a cached database query. As a data class, equal key, context file,
 * host, contexts and Json make equal queries, and query() passes all five to querySettingsKeyImpl.
 */
package fleet.common.settings

import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q

import fleet.api.FileAddress
import fleet.api.HostId

import kotlinx.serialization.json.Json

internal data class SettingsQuery<T>(
  val settingsKey: SettingsKey<T>,
  val contextFileAddress: FileAddress?,
  val contextHostId: HostId?,
  val contexts: Set<String>,
  val json: Json,
) : CachedQuery<T> {
  override fun DbContext<Q>.query(): T = querySettingsKeyImpl(
    contextFileAddress = contextFileAddress,
    contextHostId = contextHostId,
    settingsKey = settingsKey,
    contexts = contexts,
    jsonFormat = json
  )
}
