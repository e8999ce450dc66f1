/*
 * Groups lists of test nodes under Long keys.
 */
package elnovia.ui.core

class TestTree(val testDataCollection: Map<Long, List<TestNode>>)
