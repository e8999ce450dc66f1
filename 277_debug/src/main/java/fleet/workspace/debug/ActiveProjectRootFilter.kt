/*
 * Predicate that keeps only shared project roots whose isActive is true.
 */
package fleet.workspace.debug

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive

private object ActiveProjectRootFilter : (SharedProjectRootEntity) -> Boolean by ({ it.isActive })
