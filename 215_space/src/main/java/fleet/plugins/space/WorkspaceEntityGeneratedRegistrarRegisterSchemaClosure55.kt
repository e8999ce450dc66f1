/*
 * Holds the unbound member reference WorkspaceEntity::open as a top-level value.
 */
package fleet.plugins.space

val WorkspaceEntityGeneratedRegistrarRegisterSchemaClosure55 = WorkspaceEntity::open
