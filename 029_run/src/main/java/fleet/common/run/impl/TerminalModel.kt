/*
 * Defines a host-level terminal setting and a lookup of the one record linking a terminal to an
 * owner.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.api.Os
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.user.UserEntity
import fleet.kernel.SharedEntity
import fleet.schema.common.ValueRangeSchema

import kotlin.collections.setOf

// Generic settings
const val TERMINAL_SHELL_NAME_META = "TERMINAL_SHELL_NAME"
/**
 * Values are limited to the inclusive range 100..1000000 by a lazily built schema. The key
 * defaults to 1000 lines, is stored on the host, has no per-context values and is offered on
 * Linux, Windows and macOS.
 */
val outputBufferLines: SettingsKey<Int> =
    SettingsKey(
        key = "terminal.outputBufferLines",
        defaultValue = 1000,
        supportContexts = false,
        location = SettingsLocation.HOST,
        schema = lazy { ValueRangeSchema(Int::class) { 100..1000000 } },
        operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos)
    )

/**
 * Uses the database bound to the current thread through DbContext.threadBound. It takes the
 * entities whose terminal attribute equals the given terminal and keeps the one whose owner
 * matches. It returns null when none match. If two match, require throws IllegalArgumentException
 * naming both.
 */
internal fun findTerminalOwnerEntity(terminal: SharedEntity, owner: UserEntity): TerminalOwnerEntity? {
    // Fails if more than one entity of the terminal belongs to the owner
    var single: TerminalOwnerEntity? = null
    var found = false
    // Because filterIsInstance keeps only TerminalOwnerEntity values, the owner check below is
    // type-safe.
    for (entity in lookupImpl(DbContext.threadBound.impl, TerminalOwnerEntity::terminal, terminal, TerminalOwnerEntity::class).filterIsInstance<TerminalOwnerEntity>()) {
        if (entity.owner == owner) {
            require(!found) { "Collection contains more than one matching element: $single, $entity" }
            single = entity
            found = true
        }
    }
    return single
}
