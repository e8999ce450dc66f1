package fleet.frontend.lang

import fleet.ast.WhitespaceNodeAspect

/**
 * Element type for whitespaces and multiline comments.
 *
 * It is used as a special stub to calculate proper position.
 */

object WhitespaceNodeType : WhitespaceNodeAspect
