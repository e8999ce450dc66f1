/*
 * Registers an output attacher as an entity that stores the attacher and its priority, which
 * defaults to zero.
 */
package fleet.workspace.run.impl

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.outputAttacher(attacher: OutputAttacher, priority: Int = 0) {
  new(OutputAttacherEntity) {
    it.set(OutputAttacherEntity.priorityAttr, priority)
    it.set(OutputAttacherEntity.attacherAttr, attacher)
  }
}
