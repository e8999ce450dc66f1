/*
 * Groups Long-keyed parent nodes carrying presentable aspects with a list of line layouts into one
 * immutable value.
 */
package fleet.frontend.stickyLinesView

import andel.lines.LinesLayout
import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect

internal data class StickyData(val namedParents: List<Pair<Long, NodeWithAspect<PresentableNodeAspect>>>, val linesCaches: List<LinesLayout>)
