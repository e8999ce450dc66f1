package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique

import fleet.common.run.api.RunNodeEntity
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebugValuePresentation
import fleet.protocol.debug.DebuggerId

import kotlinx.serialization.json.JsonElement

/**
 * Entity describing a debugging session
 */
interface DebugSessionEntity : DebugEntity {
  /**
   * Deleting the parent RunNodeEntity also deletes this session.
   */
  @CascadeDeleteBy
  var parent: RunNodeEntity

  var parameters: JsonElement

  /**
   * No two sessions may hold the same debugSessionId.
   */
  @Unique
  var debugSessionId: DebugSessionId
  var debuggerId: DebuggerId
  var isRepl: Boolean

  /**
   * Sessions never have a value presentation. This always returns null.
   */
  override val valuePresentation: DebugValuePresentation?
    get () = null
}
