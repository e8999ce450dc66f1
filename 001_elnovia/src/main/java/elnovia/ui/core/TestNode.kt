/*
 * Holds per-node test data as a map keyed by TestDataKey.
 */
package elnovia.ui.core

import fleet.compose.theme.TestDataKey

class TestNode(val data: Map<TestDataKey<*>, *>)
