/*
 * Orders hosts by label using compareValues; an argument that is not a HostEntity fails the cast.
 */
package fleet.plugins.devkit.frontend

import fleet.common.topology.HostEntity

class HostLabelComparator() : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
      return compareValues((a as HostEntity).label, (b as HostEntity).label)
    }
}
