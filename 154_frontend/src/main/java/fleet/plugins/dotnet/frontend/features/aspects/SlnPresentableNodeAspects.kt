/*
 * Lists the sln node types that get a presentation, and maps each of them to its presentation
 * aspect.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNodeType

internal val slnPresentableNodeTypes: List<SlnNodeType> = listOf(SlnNode.PROJECT,
                                                                 SlnNode.GLOBAL,
                                                                 SlnNode.GLOBAL_SECTION)

/**
 * The three when branches match the three entries of slnPresentableNodeTypes. Any other node type
 * gives null, so callers must handle a missing aspect.
 */
internal fun slnPresentationAspect(declarationNodeTpe: SlnNodeType) : PresentableNodeAspect? =
  when (declarationNodeTpe) {
    SlnNode.PROJECT -> SlnProjectPresentation
    SlnNode.GLOBAL -> SlnGlobalPresentation
    SlnNode.GLOBAL_SECTION -> SlnGlobalSectionPresentation
    else -> null
  }
