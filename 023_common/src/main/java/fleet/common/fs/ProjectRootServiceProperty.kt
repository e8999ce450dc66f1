/*
 * Holds an unbound property reference to a root status entity's project root service.
 */
package fleet.common.fs

private val ProjectRootServiceProperty =
  SharedProjectRootStatusEntity::projectRootService
