/*
 * Fallback renderer that keeps every default TestNodeRenderer method unchanged.
 */
package fleet.frontend.run.impl.test

internal object DefaultTestNodeRenderer : TestNodeRenderer
