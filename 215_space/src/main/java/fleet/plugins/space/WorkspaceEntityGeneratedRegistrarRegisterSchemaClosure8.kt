/*
 * Top-level value holding the unbound member reference WorkspaceEntity::open.
 */
package fleet.plugins.space

val WorkspaceEntityGeneratedRegistrarRegisterSchemaClosure8 = WorkspaceEntity::open
