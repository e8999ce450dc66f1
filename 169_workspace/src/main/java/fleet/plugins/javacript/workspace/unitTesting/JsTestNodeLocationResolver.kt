/*
 * Registers a default test-node replacer for each of the Jest, Vitest and Mocha task types, and
 * each one builds a node's identifier from the JavaScript test payload stored in its metadata.
 */
package fleet.plugins.javacript.workspace.unitTesting

import fleet.common.run.api.test.TestNodeEntity
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.javascript.common.JsTestEventPayload
import fleet.plugins.javascript.common.getFullName
import fleet.workspace.run.api.test.IdentifierBasedTestNodeReplacer
import fleet.workspace.run.api.test.testNodeReplacer

// Tests are matched across runs by their file name followed by their full test name.
fun ContributionScope.createTestNodeResolvers() {
  testNodeReplacer(JestTask.TYPE, default = {
    object: IdentifierBasedTestNodeReplacer{
      override fun getRunIndependentIdentifier(node: TestNodeEntity): String? {
        // A node whose metadata lacks the JavaScript test event payload yields null instead of an
        // identifier.
        val payload = node.metadata[JsTestEventPayload.KEY] ?: return null
        // For example, file name "sum.test.js" and full name "math adds" give "sum.test.jsmath
        // adds", since the two parts are joined directly.
        return payload.fileName + payload.getFullName()
      }
    }
  })
  // Vitest nodes get the same payload-based identifier as Jest.
  testNodeReplacer(VitestTask.TYPE, default = {
    object: IdentifierBasedTestNodeReplacer {
      override fun getRunIndependentIdentifier(node: TestNodeEntity): String? {
        val payload = node.metadata[JsTestEventPayload.KEY] ?: return null
        return payload.fileName + payload.getFullName()
      }
    }
  })
  // Mocha nodes repeat that identifier logic too.
  testNodeReplacer(MochaTask.TYPE, default = {
    object: IdentifierBasedTestNodeReplacer {
      override fun getRunIndependentIdentifier(node: TestNodeEntity): String? {
        val payload = node.metadata[JsTestEventPayload.KEY] ?: return null
        return payload.fileName + payload.getFullName()
      }
    }
  })
}
