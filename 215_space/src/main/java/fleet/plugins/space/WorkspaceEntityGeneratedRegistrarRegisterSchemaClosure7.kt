/*
 * Stores WorkspaceEntity::open, an unbound member reference, in a top-level value.
 */
package fleet.plugins.space

val WorkspaceEntityGeneratedRegistrarRegisterSchemaClosure7 = WorkspaceEntity::open
