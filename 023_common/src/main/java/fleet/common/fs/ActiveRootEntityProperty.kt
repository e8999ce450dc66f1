/*
 * Holds an unbound property reference to an active root's shared project root entity.
 */
package fleet.common.fs

private val ActiveRootEntityProperty = ActiveSharedProjectRoot::sharedProjectRootEntity
