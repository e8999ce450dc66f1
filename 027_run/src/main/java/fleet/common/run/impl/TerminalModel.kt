/*
 * Holds terminal settings and a lookup of the record tying a terminal to its owning user.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.user.UserEntity
import fleet.schema.common.ValueRangeSchema
import fleet.util.enumSetOf
import fleet.util.singleOrNullOrThrow

const val TERMINAL_SHELL_NAME_META: String = "TERMINAL_SHELL_NAME"

/**
 * Host-level only; the schema allows 100 to 1,000,000 lines, with 1000 by default.
 */
val outputBufferLines: SettingsKey<Int> = SettingsKey(
  key = "terminal.outputBufferLines",
  defaultValue = 1000,
  locations = enumSetOf(SettingsLocation.HOST),
  schema = lazy { ValueRangeSchema(Int::class) { 100..1_000_000 } },
)

/**
 * Searches only entities whose terminal attribute is this terminal, then matches the owner.
 */
fun findTerminalOwnerEntity(terminal: Entity, owner: UserEntity): TerminalOwnerEntity? {
  return entities(TerminalOwnerEntity.terminalAttr, terminal).singleOrNullOrThrow { it.owner == owner }
}
