/*
 * Marker interface for LSP entities that adds nothing to LegacyEntity.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.LegacyEntity

interface LspLifetimeEntity : LegacyEntity
