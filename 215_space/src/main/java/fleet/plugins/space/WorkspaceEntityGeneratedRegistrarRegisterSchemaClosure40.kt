/*
 * Exposes WorkspaceEntity::open as a top-level value, an unbound member reference.
 */
package fleet.plugins.space

val WorkspaceEntityGeneratedRegistrarRegisterSchemaClosure40 = WorkspaceEntity::open
